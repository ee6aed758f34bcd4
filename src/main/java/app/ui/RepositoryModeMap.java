/*
 * Maps each BannerLinkType ordinal to a small case number for switch statements: WebInApp to 1,
 * URLScheme to 2, and every other constant stays 0. Each assignment sits in its own try block, so
 * a missing constant leaves only its own slot at 0.
 */
package app.ui;

import jp.co.renbezo.spnavi.architecture.data.repository.BannerLinkType;

public abstract class RepositoryModeMap
{
	public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$LaunchType = new int[BannerLinkType.values().length];

	static
	{
		try
		{
			$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$LaunchType[BannerLinkType.WebInApp.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$LaunchType[BannerLinkType.URLScheme.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
