package app.ui;

import jp.co.renbezo.spnavi.architecture.data.repository.LaunchType;

public abstract class RepositoryModeMap
{
	/**
	 * Maps each LaunchType ordinal to switch case 1 or 2. Any other ordinal stays 0. A
	 * NoSuchFieldError for a constant missing at run time is caught, so the class still loads.
	 */
	public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$LaunchType = new int[LaunchType.values().length];

	static
	{
		try
		{
			$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$LaunchType[LaunchType.WebInApp.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$jp$co$xing$spnavi$architecture$data$repository$LaunchType[LaunchType.URLScheme.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
