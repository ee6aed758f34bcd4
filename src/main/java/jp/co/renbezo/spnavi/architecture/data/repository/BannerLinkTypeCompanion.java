/*
 * Empty class whose instance is BannerLinkType.Companion; fetchBannerList registers its adapter
 * against this class.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

public final class BannerLinkTypeCompanion {
}
