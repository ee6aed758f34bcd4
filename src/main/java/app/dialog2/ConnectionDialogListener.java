package app.dialog2;

/**
 * WiFi接続ダイアログの操作を受け取るリスナ.
 */
public interface ConnectionDialogListener {
	/**
	 * キャンセル要求された.
	 */
	void onCancelRequested();
	
	/**
	 * WiFi設定が要求された.
	 */
	void onWifiSettingRequested();
}
