package reservation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.background.SessionStore;
import app.callback.TaskCallback;
import app.di.AppDependencies;
import app.di.ApiResult;
import app.media2.HandlerThreadPool;
import app.media2.LoadResult;
import app.media2.ValueTransform;
import app.model.NetContents;
import app.model.ReserveElements;
import app.tasks.InsentiveInsertTask;
import app.tasks.MediaTarget;
import app.tasks.MoviePlayTask;
import app.tasks.PhotoSendRunnable;
import app.tasks.PlayType;
import app.tasks.RecordMode;
import app.tasks.ScoreType;
import http.NameValuePair;
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult;
import jp.co.renbezo.spnavi.architecture.data.repository.CommanderRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.architecture.data.repository.ImageFileWriter;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;

/**
 * Two things go by this name.
 *
 * The screens' access to reservations and photo sending, made from the app's repositories: the
 * pairing session (sessionStore, machineProvider), the member's data (sessionRepository and its
 * other names), the machine commands (commanderRepository), the photos to send (imageWriter) and
 * the "Network" worker thread the requests run on (workerHandler). reserve/requestReservation
 * reserve a song on the paired machine; upload sends the pending photos; deleteAll forgets them.
 *
 * One form-encoded HTTP request of the legacy API: made with a URL, headers and parameters, load
 * (execute) posts it and gives the HTTP status with the answer parsed by the transform.
 */
public final class ReservationRepository {
    public final Object context;
    public final Object sessionStore;
    public final Object machineProvider;
    public final Object sessionRepository;
    public final Object naviSession;
    public final Object naviSessionRepository;
    public final Object naviRepository;
    public final Object commanderRepository;
    public final Object imageWriter;
    public final Object imageFileWriter;
    public final Object incentiveHolder;
    public final Object workerHandler;
    public final Object workHandler;

    private final String url;
    private final Map headers;
    private final Map params;
    private final NameValuePair header;
    private final ValueTransform transform;
    private final Object tag;

    public ReservationRepository(AppDependencies dependencies) {
        this(dependencies.context, dependencies);
    }

    public ReservationRepository(Context context, AppDependencies dependencies) {
        Context appContext = context != null ? context.getApplicationContext() : dependencies.context;
        SessionStore session = dependencies.getAuthRepository();
        NaviSessionRepository user = dependencies.getRoutedRepository();
        this.context = appContext;
        this.sessionStore = session;
        this.machineProvider = session;
        this.sessionRepository = user;
        this.naviSession = user;
        this.naviSessionRepository = user;
        this.naviRepository = user;
        this.commanderRepository = dependencies.getSessionRepository();
        ImageFileWriter writer = dependencies.getRepositoryBundle();
        this.imageWriter = writer;
        this.imageFileWriter = writer;
        // The reservation incentives are stored only when the app's settings allow it.
        this.incentiveHolder = new DispatchHolder(appContext, null, appContext);
        Handler network = HandlerThreadPool.getHandler("Network");
        this.workerHandler = network;
        this.workHandler = network;
        this.url = null;
        this.headers = null;
        this.params = null;
        this.header = null;
        this.transform = null;
        this.tag = null;
    }

    public ReservationRepository(Context context, String url, Map headers, Map params, NameValuePair header,
            ValueTransform transform, Object tag) {
        this.context = context;
        this.sessionStore = null;
        this.machineProvider = null;
        this.sessionRepository = null;
        this.naviSession = null;
        this.naviSessionRepository = null;
        this.naviRepository = null;
        this.commanderRepository = null;
        this.imageWriter = null;
        this.imageFileWriter = null;
        this.incentiveHolder = null;
        this.workerHandler = null;
        this.workHandler = null;
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.header = header;
        this.transform = transform;
        this.tag = tag;
    }

    // ----- reservations -----

    /**
     * Reserves the song on the paired machine on the worker thread; the result (code 0 on success)
     * arrives in the returned LiveData.
     */
    public MutableLiveData reserve(String slc, String title, int key, String route, MediaTarget target, ScoreType scoreType) {
        MutableLiveData data = new MutableLiveData();
        ((Handler) workerHandler).post(new InsentiveInsertTask(this, new Handler(Looper.getMainLooper()),
                Integer.parseInt(slc), key, route, target, scoreType, title, data));
        return data;
    }

    /** The same, for a song number given as an int (the song detail screen). */
    public MutableLiveData reserve(int slc, String title, int key, String route, MediaTarget target, ScoreType scoreType) {
        return reserve(String.valueOf(slc), title, key, route, target, scoreType);
    }

    /**
     * Reserves a member-portal movie on the paired machine: posts an app.tasks.MoviePlayTask
     * on the worker thread, which orders the movie on the machine and reports to the callback
     * (a TaskCallback) on the main thread. The movie plays in the given record mode (the play
     * types follow RecordMode's order: Playback, RecordAudio, RecordMovie); iconCode is sent as
     * the song-selection route, recType is the narrowing option and openRange the permit.
     */
    public void reserveMovie(String movieId, int slc, int key, String iconCode, String title, RecordMode mode,
            String recType, int openRange, Object callback) {
        PlayType type = PlayType.values()[mode.ordinal()];
        ((Handler) workerHandler).post(new MoviePlayTask(type, new Handler(Looper.getMainLooper()), this,
                (TaskCallback) callback, slc, key, iconCode, movieId, title, recType, openRange));
    }

    /** The same, for a song given by number (favourites). */
    public MutableLiveData requestReservation(int songId, String title, int key, String route, MediaTarget target, ScoreType scoreType) {
        return reserve(String.valueOf(songId), title, key, route, target, scoreType);
    }

    /**
     * Reserves a song with the options a web page gives (control id, key, route, title, supply type
     * and option, original id, streaming type, opening time, up to ten network contents as name
     * and id pairs) directly on the paired machine. Runs on the calling thread.
     */
    public ApiResult reserve(int songCode, long controlId, int key, String send, String title,
            String contsSupplyType, String contsSupplyOp, String clientOriginalId, String streamingType,
            String openingTime, String... netContents) {
        MachineInfo machine = ((SessionStore) sessionStore).getMachineInfo();
        if (!(machine instanceof MachineDetail)) {
            return new CodeResult(-2, null);
        }
        ArrayList contents = new ArrayList();
        for (int i = 0; i + 1 < netContents.length; i += 2) {
            if (netContents[i] != null && netContents[i + 1] != null) {
                contents.add(new NetContents(netContents[i], netContents[i + 1]));
            }
        }
        ZenbelixData user = ((NaviSessionRepository) sessionRepository).loadUserData();
        ReserveElements elements = new ReserveElements(controlId, title, key, null, null, null, null, null,
                user == null ? null : user.nickname, user == null ? null : user.naviId, contents, send,
                toInteger(contsSupplyType), toInteger(contsSupplyOp), toInteger(clientOriginalId),
                toInteger(streamingType), openingTime, null, null, null, null);
        return ((CommanderRepository) commanderRepository).reserveContent((MachineDetail) machine, user, songCode, elements);
    }

    // ----- photos -----

    /** Hands the photos kept for sending (in the order they were taken) to the callback. */
    public void request(final Object callback) {
        ((Handler) workerHandler).post(new Runnable() {
            @Override
            public void run() {
                ImageFileWriter writer = (ImageFileWriter) imageWriter;
                final ArrayList photos = new ArrayList();
                synchronized (writer) {
                    for (int i = 0; i < writer.savedImages.size(); i++) {
                        photos.add(writer.savedImages.valueAt(i));
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback instanceof TaskCallback) {
                            ((TaskCallback) callback).onSuccess(photos);
                        }
                    }
                });
            }
        });
    }

    /** Sends the pending photos to the paired machine; the outcome goes to callback. */
    public void upload(TaskCallback callback) {
        ((Handler) workerHandler).post(new PhotoSendRunnable(this, new Handler(Looper.getMainLooper()), callback, 0));
    }

    /** Forgets every photo kept for sending and deletes their files, then runs done on the main thread. */
    public void deleteAll(final Runnable done) {
        ((Handler) workerHandler).post(new Runnable() {
            @Override
            public void run() {
                ImageFileWriter writer = (ImageFileWriter) imageWriter;
                synchronized (writer) {
                    writer.savedImages.clear();
                    deleteFiles(writer.imageSpec.folder);
                    deleteFiles(writer.thumbnailSpec.folder);
                    writer.nextIndex = 1;
                }
                synchronized (writer.history) {
                    writer.history.clear();
                }
                if (done != null) {
                    new Handler(Looper.getMainLooper()).post(done);
                }
            }
        });
    }

    private static void deleteFiles(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private static Integer toInteger(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ----- one legacy API request -----

    /**
     * Posts the parameters form-encoded (multipart with a file pair) with the headers. The status
     * is the HTTP status (-2 when the server could not be reached, -3 when a 200 answer could not
     * be parsed); a 200 answer is parsed by the transform, which gets the tag and the body.
     */
    public LoadResult load() {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                Iterator it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // a file pair (name, path: the favourites backup) goes as a multipart part with the parameters
            boolean multipart = header != null && header.name != null && header.value != null;
            String boundary = "----spnavi" + Long.toHexString(System.nanoTime());
            connection.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                Iterator it = headers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (entry.getKey() != null && entry.getValue() != null) {
                        connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            }
            byte[] bytes = multipart ? multipartBody(boundary) : body.toString().getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new LoadResult(status, null);
            }
            String text = readAll(connection.getInputStream());
            try {
                return new LoadResult(status, transform == null ? text : transform.transform(tag, text));
            } catch (RuntimeException e) {
                return new LoadResult(-3, null);
            }
        } catch (IOException e) {
            return new LoadResult(-2, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public LoadResult execute() {
        return load();
    }

    /** The parameters as text parts and the file named by the pair's value as the part of its name. */
    private byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        File file = new File(String.valueOf(header.value));
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + header.name + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(java.nio.file.Files.readAllBytes(file.toPath()));
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
