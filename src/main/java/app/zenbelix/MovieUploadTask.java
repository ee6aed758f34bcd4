/*
 * Fetches a movie by ID over HTTP, with the headers sent as one Cookie header, into a fixed
 * temporary file under the app's files directory. It then reports back to owner by posting a task
 * to the main looper. A fetch or save failure becomes an ApiResult that holds the exception, and
 * results with a non-zero code go to ApiTask. A missing file goes to DispatchTask. Otherwise a
 * YouTube title of at most 100 characters and a description made from the comment and hashtags go
 * to BackgroundTask.
 */
package app.zenbelix;

import app.dispatch.ApiTask;
import app.dispatch.DispatchTask;

import app.model.ApiResult;

import app.network.ConnectionException;

import app.stamp.AppLogger;
import app.stamp.HttpClient;

import app.tasks.BackgroundTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.renbezo.spnavi.R;

/**
 * 動画ファイルを一時ファイルへダウンロードし、YouTube アップロード用のタイトルと説明文を作成して画面側へ渡す
 *
 * @param context ActivityのContext
 * @param movieId 動画ID
 * @param headers リクエストに渡す値の配列
 * @param artist 歌手名
 * @param title 曲名
 * @param tags タグの配列
 * @param comment コメント文字列
 * @param owner 呼び出し元のフラグメント
 */
public final class MovieUploadTask implements Runnable
{
    public final Context context;
    public final String movieId;
    public final String[] headers;
    public final boolean isStaging;
    public final String artist;
    public final String title;
    public final String[] tags;
    public final String comment;
    public final ZenbelixWebFragment owner;

    public MovieUploadTask(Context context, String movieId, String[] headers, String artist, String title, String[] tags, String comment, ZenbelixWebFragment owner)
    {
        this.context = context;
        this.movieId = movieId;
        this.headers = headers;
        // The only constructor sets this to false, so run always builds the second base address.
        this.isStaging = false;
        this.artist = artist;
        this.title = title;
        this.tags = tags;
        this.comment = comment;
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Context context = this.context;
        String movieId = this.movieId;
        String[] headers = this.headers;
        String artist = this.artist;
        String title = this.title;
        String[] tags = this.tags;
        String comment = this.comment;
        ZenbelixWebFragment owner = this.owner;

        File tmpVideoFile = new File(context.getFilesDir(), "share_zenbelix_movie/tmp.mp4");
        // Removing any earlier download first means the isFile check further down reflects this
        // run alone.
        tmpVideoFile.delete();
        String url = (isStaging == true ? "https://vfpd.videoportal.example/rcums/youtube?movieId=" : "https://pd.videoportal.example/youtube?movieId=") + movieId;

        InputStream stream = null;
        ApiResult ret = null;

        try
        {
            // A non-null headers array is joined into a single Cookie value, so {"a=1", "b=2"}
            // becomes "a=1; b=2". A null array passes a null map.
            stream = HttpClient.openStream(url, headers == null ? null : java.util.Collections.singletonMap("Cookie", String.join("; ", headers)));
        }
        catch (ConnectionException e)
        {
            // Each caught exception type maps to its own ApiResult, and only ConnectionException
            // passes its own code through.
            ret = new ApiResult(-3, e.code, e);
        }
        catch (IOException e)
        {
            ret = new ApiResult(-2, 0, e);
        }
        catch (NullPointerException e)
        {
            ret = new ApiResult(-4, 200, e);
        }
        catch (IllegalArgumentException e)
        {
            ret = new ApiResult(-1, 0, e);
        }

        // 取得に失敗した場合はファイルへの保存を行わない
        if ( ret == null )
        {
            File parent = tmpVideoFile.getParentFile();

            if ( parent == null )
            {
                ret = new ApiResult(-1, 0, null);
            }
            else
            {
                File nomediaFile;

                // If something other than a directory sits at the parent path, it is deleted
                // before mkdirs recreates the folder.
                if ( !parent.isDirectory() )
                {
                    parent.delete();
                    parent.mkdirs();
                }

                // A .nomedia marker keeps the media scanner from indexing the temporary video. A
                // failure to create it is only printed and does not stop the save.
                nomediaFile = new File(parent, ".nomedia");
                if ( !nomediaFile.isFile() )
                {
                    nomediaFile.delete();

                    try
                    {
                        nomediaFile.createNewFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                // The directory is checked again because mkdirs can fail, so saving is only tried
                // into an existing directory.
                if ( !parent.isDirectory() )
                {
                    ret = new ApiResult(-1, 0, null);
                }
                else
                {
                    try
                    {
                        // On success ret wraps the saved file, and an IOException while writing
                        // becomes a failure result instead.
                        AppLogger.copy(stream, new FileOutputStream(tmpVideoFile));
                        ret = new ApiResult(tmpVideoFile);
                    }
                    catch (IOException e)
                    {
                        ret = new ApiResult(-2, 0, e);
                    }
                }
            }
        }

        // Each outcome is posted to the main looper so that owner is handled on the UI thread.
        if ( ret.code != 0 )
        {
            (new Handler(Looper.getMainLooper())).post((Runnable)(new ApiTask(owner, context, ret, 22)));
        }
        else if ( !tmpVideoFile.isFile() )
        {
            (new Handler(Looper.getMainLooper())).post((Runnable)(new DispatchTask(owner, context, 18)));
        }
        else
        {
            String youtubeTitle = context.getString(R.string.zenbelix_movie_yt_upload_title, artist, title);

            String titleSuffix = context.getString(R.string.zenbelix_movie_yt_upload_title_suffix);

            int titleMaxLength = 100;
            int suffixLength = titleSuffix.length();

            String title1;

            // With a 10-character suffix, a 120-character title keeps its first 89 characters,
            // then one ellipsis and the suffix, for 100 in total. A 90-character title is not cut
            // and also reaches exactly 100.
            if ( titleMaxLength - suffixLength < youtubeTitle.length() )
            {
                int endIndex = 99 - suffixLength;

                String substring = youtubeTitle.substring(0, endIndex);
                title1 = substring + "…" + titleSuffix;
            }
            else
            {
                title1 = youtubeTitle + titleSuffix;
            }

            int idx;

            StringBuilder tagBuilder = new StringBuilder();
            // The description starts with the fixed tag string, then adds each tag as " #tag". An
            // empty tags array leaves just that string.
            tagBuilder.append(context.getString(R.string.zenbelix_movie_yt_upload_zenbelix_tag));
            idx = 0;

            for (int tagCount = tags.length; idx < tagCount; ++idx)
            {
                String tag = tags[idx];
                tagBuilder.append(" #").append(tag);
            }

            String title2;

            // title2 holds the description. TextUtils.isEmpty treats a null comment and an empty
            // one alike, and either drops the blank-line separator.
            if ( TextUtils.isEmpty(comment) )
            {
                title2 = tagBuilder.toString();
            }
            else
            {
                title2 = comment + "\n\n" + tagBuilder;
            }

            (new Handler(Looper.getMainLooper())).post((Runnable)(new BackgroundTask(owner, context, title1, title2)));
        }
    }

}
