/*
 * java.util.Observer that reacts to a non-negative Integer result by posting a BackgroundTask to a
 * VelreRaMainFragment's handler; negative results are dropped.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;

public final class ResultObserver implements Observer {
	public final int kind;
	public final Object target;
	public final VideoRecommendAdapter owner;

	public ResultObserver(Object target, VideoRecommendAdapter pthis, int kind) {
		this.kind = kind;
		this.target = target;
		this.owner = pthis;
	}

	@Override
	public void update(Observable o, Object arg) {
		switch (kind) {
			case 0: {
				int result = (Integer) arg;
				if (result >= 0) {
					// 結果が正常な場合、ハンドラに処理を投げる
					final ActionTask task = (ActionTask) target;
					((VelreRaMainFragment) ((DispatchRunnable) task.target).target).mainHandler.post(new BackgroundTask(this, 22));
				}
				break;
			}
			default: {
				int result = (Integer) arg;
				if (result >= 0) {
					// 結果が正常な場合、ハンドラに処理を投げる
					final VelreRaMainFragment fragment = (VelreRaMainFragment) target;
					fragment.mainHandler.post(new BackgroundTask(this, 23));
				}
				break;
			}
		}
	}
}
