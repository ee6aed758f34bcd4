/*
 * Starts a dedicated handler thread for network access and keeps a Handler on its Looper, together
 * with the gallery repository taken from the dependency container. For any type other than 1, the
 * constructor also creates the container's sort order and network service if they are still null.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import app.di.AppDependencies;
import app.network.ZenbelixService;
import app.sort.ArtistSortOrder;
import app.gallery.GalleryRepository;

import model.AppHelpers;

// ネットワークアクセス用スレッドのハンドラとデータベースを保持する
public final class NetworkAccessor {

    public final Handler handler;
    public final GalleryRepository database;

    public NetworkAccessor(AppDependencies dependencies, int type) {
        switch (type) {
            case 1: {
                database = dependencies.galleryRepository();
                final Looper looper = AppHelpers.startHandlerThread("NetworkAccess").getLooper();
                handler = new Handler(looper);
            }
                break;
            default: {
                final Looper looper = AppHelpers.startHandlerThread("NetworkAccess").getLooper();
                handler = new Handler(looper);
                database = dependencies.galleryRepository();
                // 未生成の依存オブジェクトを事前に生成する
                synchronized (dependencies) {
                    if ((ArtistSortOrder) dependencies.sortOrder == null) {
                        dependencies.sortOrder = new ArtistSortOrder(7);
                    }
                }
                synchronized (dependencies) {
                    if ((ZenbelixService) dependencies.zenbelixService == null) {
                        Object companion = ZenbelixService.Companion;
                        // initNetwork runs before the service is built, and only on the call that
                        // finds the service still null.
                        dependencies.initNetwork();
                        dependencies.zenbelixService = new ZenbelixService(7);
                    }
                }
            }
                break;
        }
    }
}
