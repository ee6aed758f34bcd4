/*
 * Sends requests to a machine and to a server, building each request body as an insertion-ordered
 * map from caller models. Machine-direct calls go through urlFactory: they use the machine's fqdn,
 * a session header from its sid and a path under /navis/api/v1. Server calls go through
 * naviConfig: they use its serverUrl, headers built from login data and a Navi/ path. Results come
 * back as ApiResult variants: HttpResult for transport outcomes, ApiErrorResult for non-zero
 * server result codes, CodeResult(-3) when a Xandr-only request meets another machine, and
 * ResponseWrapper around machine replies. reserveContent chains two calls, asking the server for
 * campaign info only after the machine returns an entry number.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.control.ControlKeyParam;
import app.di.ApiResult;
import app.stamp.StampRepository;
import app.model.ApiErrorResult;
import app.model.HttpResult;
import app.model.NetContents;
import app.model.PlayRequest;
import app.model.ReserveElements;
import app.model.ResponseWrapper;
import model.ServerEndpoint;
import app.network.ApiClient;
import jp.co.renbezo.spnavi.architecture.data.network.CommanderApis;

import jp.co.renbezo.spnavi.architecture.data.network.ControlResult;
import jp.co.renbezo.spnavi.architecture.data.network.EntrySongListResult;
import jp.co.renbezo.spnavi.architecture.data.network.SongEntryCampaignResponse;
import jp.co.renbezo.spnavi.architecture.data.network.SongEntryResponse;

public final class CommanderRepository {

    /**
     * Server-side collaborator: supplies serverUrl(), createHeaders(...) and the httpClient used
     * by orderSong, sendRequestKey and the campaign lookup in reserveContent.
     */
    public final DispatchHolder naviConfig;
    /**
     * Machine-side collaborator: supplies the URI scheme and the target that sends every request
     * addressed to a machine's fqdn.
     */
    public final ApiClient urlFactory;

    /**
     * Both references are stored without checks, so a null collaborator only fails when a method
     * that uses it runs.
     */
    public CommanderRepository(DispatchHolder naviConfig, ApiClient urlFactory) {
        this.naviConfig = naviConfig;
        this.urlFactory = urlFactory;
    }

    /**
     * Reserves a song on the machine, then looks up campaigns on the server. The result is a
     * ResponseWrapper holding a ReserveResult, or an error wrapper. Optional element fields are
     * added only when non-null, so a missing field is left out of the body rather than sent as
     * null. songCode and device are always present. A non-zero code from the first call returns at
     * once, and the campaign lookup runs only when a non-empty entry number came back.
     */
    public ResponseWrapper reserveContent(MachineDetail machine, ZenbelixData credentials, int songCode, ReserveElements elements) {
        ApiClient client = this.urlFactory;
        // encodedAuthority takes the fqdn as already encoded, so whatever host text the machine
        // holds is used unchanged as the authority.
        Uri uri = new Uri.Builder().scheme(client.getScheme()).encodedAuthority(machine.fqdn)
                .path("/navis/api/v1/contents/reserve").build();
        // LinkedHashMap keeps keys in put order, so the serialized body follows the sequence of
        // the puts below.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("songCode", songCode);
        if (elements.controlId != null) {
            params.put("controlId", elements.controlId);
        }
        if (elements.title != null) {
            params.put("title", elements.title);
        }
        if (elements.key != null) {
            params.put("key", elements.key);
        }
        if (elements.playType != null) {
            params.put("playType", elements.playType);
        }
        if (elements.videoType != null) {
            params.put("videoType", elements.videoType);
        }
        if (elements.solreza != null) {
            params.put("solreza", elements.solreza);
        }
        if (elements.score != null) {
            params.put("score", elements.score);
        }
        if (elements.permit != null) {
            params.put("permit", elements.permit);
        }
        if (elements.nickname != null) {
            params.put("nickname", elements.nickname);
        }
        if (elements.userId != null) {
            params.put("userId", elements.userId);
        }
        // Each NetContents becomes a two-key map with id then name (Kotlin's mapOf keeps pair
        // order), so the list is sent as an array of objects. Each element must be a NetContents
        // or the cast throws ClassCastException.
        List netContents = elements.netContents;
        if (netContents != null) {
            List<Object> contentsList = new ArrayList<>();
            Iterator iterator = netContents.iterator();
            while (iterator.hasNext()) {
                kotlin.Pair[] pairs = new kotlin.Pair[2];
                NetContents contents = (NetContents) iterator.next();
                pairs[0] = new kotlin.Pair("id", contents.id);
                pairs[1] = new kotlin.Pair("name", contents.name);
                contentsList.add(kotlin.collections.MapsKt.mapOf(pairs));
            }
            params.put("netContents", contentsList);
        }
        if (elements.send != null) {
            params.put("send", elements.send);
        }
        // device is set to 3 on every call, whatever the elements hold.
        params.put("device", 3);
        if (elements.contsSupplyType != null) {
            params.put("contsSupplyType", elements.contsSupplyType);
        }
        if (elements.contsSupplyOption != null) {
            params.put("contsSupplyOption", elements.contsSupplyOption);
        }
        if (elements.clientOriginalId != null) {
            params.put("clientOriginalId", elements.clientOriginalId);
        }
        if (elements.streamingType != null) {
            params.put("streamingType", elements.streamingType);
        }
        if (elements.openingTime != null) {
            params.put("openingTime", elements.openingTime);
        }
        if (elements.payment != null) {
            params.put("payment", elements.payment);
        }
        if (elements.viewerNum != null) {
            params.put("viewerNum", elements.viewerNum);
        }
        if (elements.ticketNum != null) {
            params.put("ticketNum", elements.ticketNum);
        }
        if (elements.ticketIds != null) {
            params.put("ticketIds", elements.ticketIds);
        }
        // The only header is the session map built from the machine's sid.
        Map<String, String> headers = ApiClient.sessionMap(machine.sid);
        HttpResult response = ((StampRepository) client.target).sendRequest(uri, headers, 3, params,
                CommanderApis.ReserveResult.class);
        // The raw HttpResult is wrapped with kind 2. The error code and exception are then read
        // back from the wrapper rather than from the response.
        ResponseWrapper wrapper = new ResponseWrapper(response, 2);
        Exception exception = wrapper.exception;
        int code = wrapper.code;
        // Failure path: the code and status code are copied into a fresh result, and any value
        // that arrived is dropped.
        if (code != 0) {
            return new ResponseWrapper(new HttpResult(code, wrapper.statusCode, exception), 2);
        }
        CommanderApis.ReserveResult reserve = (CommanderApis.ReserveResult) wrapper.value;
        // A successful call may still carry no body, so the entry number is read null-safely.
        String entryNo = reserve != null ? reserve.getEntryNo() : null;
        // Both null and "" skip the campaign lookup. Either way the method falls through to the
        // result carrying 11 below, and no ReserveResult is built.
        if (entryNo != null && entryNo.length() != 0) {
            ArrayList<CampaignInfo> campaignList = new ArrayList<>();
            // The song code is sent as text, so 12345 goes out under slc as "12345".
            String slc = String.valueOf(songCode);
            DispatchHolder holder = this.naviConfig;
            Map<String, Object> campaignParams = new LinkedHashMap<>();
            campaignParams.put("api_ver", "1");
            campaignParams.put("slc", slc);
            Uri campaignUri = Uri.withAppendedPath(holder.serverUrl(), "Navi/OrderCampaign");
            // Null credentials pass null login data to createHeaders instead of failing here.
            Map<String, String> campaignHeaders = holder.createHeaders(credentials != null ? credentials.loginData : null);
            ApiResult campaignResult = ((StampRepository) holder.httpClient).sendRequest(campaignUri, campaignHeaders, 2,
                    campaignParams, SongEntryCampaignResponse.class);
            // campaign info is optional: a failed lookup still reports the reservation
            if (campaignResult.code == 0) {
                SongEntryCampaignResponse campaigns =
                        (SongEntryCampaignResponse) campaignResult.value;
                // Campaigns are used only when the response parsed and reports Success. Any other
                // outcome leaves campaignList empty but still returns the entry number.
                if (campaigns != null
                        && campaigns.getResult() == SongEntryCampaignResponse.Result.Success) {
                    for (SongEntryResponse.CampaignData data : campaigns.getCampaignList()) {
                        // campaignId goes through Integer.parseInt, and a non-numeric id throws
                        // NumberFormatException out of this method. urlType "1" gives false for
                        // the flag, and any other value, null included, gives true. Either date
                        // may be null when it fails to parse.
                        CampaignInfo campaign = new CampaignInfo(Integer.parseInt(data.getCampaignId()),
                                data.getTitle(), data.getThumbnailUrl(), data.getBody(),
                                data.getInfo(), data.getUrl(), !"1".equals(data.getUrlType()),
                                parseDate(data.getStartDate()), parseDate(data.getEndDate()));
                        campaignList.add(campaign);
                    }
                }
            }
            // The parcel pairs the machine's entry number with zero or more campaigns.
            ReserveResult parcel = new ReserveResult(entryNo, campaignList);
            // The success result keeps the kind of the first wrapper instead of a fixed one.
            return new ResponseWrapper(new HttpResult(parcel), wrapper.kind);
        }
        // Reached only with code 0 and a missing entry number. 11 takes the status position,
        // replacing the real status code.
        return new ResponseWrapper(new HttpResult(code, 11, exception), 2);
    }

    /**
     * Only a Xandr machine that is also a MachineDetail gets a request. Any other case breaks out
     * of the switch and returns CodeResult(-3, null) without any network call.
     */
    public ApiResult requestArenaSound(MachineInfo machine, SoundEffectMode type, ImageQuality effectQuality, XandrState videoMode) {
        switch (machine.machineType) {
            case Xandr:
                if (machine instanceof MachineDetail) {
                    MachineDetail zeroDetail = (MachineDetail) machine;
                    // type is dereferenced without a check, so a null type throws
                    // NullPointerException. effectQuality and videoMode may be null.
                    int bpcType = type.getForXandr();
                    Integer bpcEffect = effectQuality == null ? null : effectQuality.getForXandr();
                    Integer bpcVideo = videoMode == null ? null : videoMode.getForXandr();
                    ApiClient client = this.urlFactory;
                    Uri uri = new Uri.Builder().scheme(client.getScheme()).encodedAuthority(zeroDetail.fqdn)
                            .path("/navis/api/v1/request-keys/arena-sound").build();
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("type", bpcType);
                    // A null effect or video leaves its key out, so the body can hold one, two or
                    // three keys.
                    if (bpcEffect != null) {
                        params.put("effect", bpcEffect);
                    }
                    if (bpcVideo != null) {
                        params.put("video", bpcVideo);
                    }
                    Map<String, String> headers = ApiClient.sessionMap(zeroDetail.sid);
                    // No result class is passed, so the reply is wrapped as is with kind 4.
                    HttpResult result = ((StampRepository) client.target).sendRequest(uri, headers, 4, params, null);
                    return new ResponseWrapper(result, 4);
                }
                break;

            default:
                break;
        }

        return new CodeResult(-3, null);
    }

    /**
     * Registers a play request on the server at Navi/OrderSong with api_ver "5". Returns a
     * ReserveResult with the entry number and campaigns on success. Checks run in order: transport
     * code, then HTTP status, then a null body, then the server's numeric result. The first
     * failing check decides which error result is returned.
     */
    public ApiResult orderSong(MachineInfo machine, ZenbelixData local,
                                             PlayRequest playRequestParam) {

        // 予約登録ＡＰＩ
        DispatchHolder holder = this.naviConfig;
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("api_ver", "5");
        // hostName is sent as tckt_id and serviceId as navi_id, and each key is left out when its
        // value is null.
        if (machine.hostName != null) {
            params.put("tckt_id", machine.hostName);
        }
        // serialNumber and the machine type id are always sent. A null machineType throws
        // NullPointerException on getId().
        params.put("cmdr_srl_no", machine.serialNumber);
        if (machine.serviceId != null) {
            params.put("navi_id", machine.serviceId);
        }
        params.put("machine_id", machine.machineType.getId());
        if (playRequestParam.movieId != null) {
            params.put("movie_id", playRequestParam.movieId);
        }
        // localContents, playKey, playGuimero, option, entryDisp, entryIndex, playBgv, send and sp
        // are put without a null check. These keys are always present, while the fields guarded by
        // if-checks may be absent.
        params.put("localcontents", playRequestParam.localContents);
        if (playRequestParam.controlId != null) {
            params.put("controlid", playRequestParam.controlId);
        }
        if (playRequestParam.title != null) {
            params.put("title", playRequestParam.title);
        }
        params.put("play_key", playRequestParam.playKey);
        params.put("play_guimero", playRequestParam.playGuimero);
        if (playRequestParam.playType != null) {
            params.put("play_type", playRequestParam.playType);
        }
        if (playRequestParam.playRec != null) {
            params.put("play_rec", playRequestParam.playRec);
        }
        if (playRequestParam.playVideo != null) {
            params.put("play_video", playRequestParam.playVideo);
        }
        if (playRequestParam.minusOne != null) {
            params.put("minus_one", playRequestParam.minusOne);
        }
        if (playRequestParam.ssy1 != null) {
            params.put("ssy1", playRequestParam.ssy1);
        }
        if (playRequestParam.ssy2 != null) {
            params.put("ssy2", playRequestParam.ssy2);
        }
        if (playRequestParam.playCamera != null) {
            params.put("play_camera", playRequestParam.playCamera);
        }
        params.put("option", playRequestParam.option);
        params.put("entry_disp", playRequestParam.entryDisp);
        if (playRequestParam.interrupt != null) {
            params.put("interrupt", playRequestParam.interrupt);
        }
        params.put("entry_index", playRequestParam.entryIndex);
        params.put("play_bgv", playRequestParam.playBgv);
        if (playRequestParam.playApl != null) {
            params.put("play_apl", playRequestParam.playApl);
        }
        if (playRequestParam.joypoint != null) {
            params.put("joypoint", playRequestParam.joypoint);
        }
        if (playRequestParam.centerFlg != null) {
            params.put("center_flg", playRequestParam.centerFlg);
        }
        if (playRequestParam.permit != null) {
            params.put("permit", playRequestParam.permit);
        }
        if (playRequestParam.userId1 != null) {
            params.put("userId1", playRequestParam.userId1);
        }
        if (playRequestParam.nickname1 != null) {
            params.put("nickname1", playRequestParam.nickname1);
        }
        if (playRequestParam.userId2 != null) {
            params.put("userId2", playRequestParam.userId2);
        }
        if (playRequestParam.nickname2 != null) {
            params.put("nickname2", playRequestParam.nickname2);
        }
        // The ten netconts name/id pairs are each checked on their own, so a name can be sent
        // without its id and the reverse.
        if (playRequestParam.netconts1name != null) {
            params.put("netconts1name", playRequestParam.netconts1name);
        }
        if (playRequestParam.netconts1id != null) {
            params.put("netconts1id", playRequestParam.netconts1id);
        }
        if (playRequestParam.netconts2name != null) {
            params.put("netconts2name", playRequestParam.netconts2name);
        }
        if (playRequestParam.netconts2id != null) {
            params.put("netconts2id", playRequestParam.netconts2id);
        }
        if (playRequestParam.netconts3name != null) {
            params.put("netconts3name", playRequestParam.netconts3name);
        }
        if (playRequestParam.netconts3id != null) {
            params.put("netconts3id", playRequestParam.netconts3id);
        }
        if (playRequestParam.netconts4name != null) {
            params.put("netconts4name", playRequestParam.netconts4name);
        }
        if (playRequestParam.netconts4id != null) {
            params.put("netconts4id", playRequestParam.netconts4id);
        }
        if (playRequestParam.netconts5name != null) {
            params.put("netconts5name", playRequestParam.netconts5name);
        }
        if (playRequestParam.netconts5id != null) {
            params.put("netconts5id", playRequestParam.netconts5id);
        }
        if (playRequestParam.netconts6name != null) {
            params.put("netconts6name", playRequestParam.netconts6name);
        }
        if (playRequestParam.netconts6id != null) {
            params.put("netconts6id", playRequestParam.netconts6id);
        }
        if (playRequestParam.netconts7name != null) {
            params.put("netconts7name", playRequestParam.netconts7name);
        }
        if (playRequestParam.netconts7id != null) {
            params.put("netconts7id", playRequestParam.netconts7id);
        }
        if (playRequestParam.netconts8name != null) {
            params.put("netconts8name", playRequestParam.netconts8name);
        }
        if (playRequestParam.netconts8id != null) {
            params.put("netconts8id", playRequestParam.netconts8id);
        }
        if (playRequestParam.netconts9name != null) {
            params.put("netconts9name", playRequestParam.netconts9name);
        }
        if (playRequestParam.netconts9id != null) {
            params.put("netconts9id", playRequestParam.netconts9id);
        }
        if (playRequestParam.netconts10name != null) {
            params.put("netconts10name", playRequestParam.netconts10name);
        }
        if (playRequestParam.netconts10id != null) {
            params.put("netconts10id", playRequestParam.netconts10id);
        }
        params.put("send", playRequestParam.send);
        params.put("sp", playRequestParam.sp);
        if (playRequestParam.device != null) {
            params.put("device", playRequestParam.device);
        }
        if (playRequestParam.contsSupplyType != null) {
            params.put("conts_supply_type", playRequestParam.contsSupplyType);
        }
        if (playRequestParam.contsSupplyOp != null) {
            params.put("conts_supply_op", playRequestParam.contsSupplyOp);
        }
        if (playRequestParam.clientOriginalId != null) {
            params.put("client_original_id", playRequestParam.clientOriginalId);
        }
        if (playRequestParam.streamingType != null) {
            params.put("streaming_type", playRequestParam.streamingType);
        }
        if (playRequestParam.openingTime != null) {
            params.put("opening_time", playRequestParam.openingTime);
        }
        if (playRequestParam.payment != null) {
            params.put("payment", playRequestParam.payment);
        }
        if (playRequestParam.viewerNum != null) {
            params.put("viewer_num", playRequestParam.viewerNum);
        }
        if (playRequestParam.ticketNum != null) {
            params.put("ticket_num", playRequestParam.ticketNum);
        }
        if (playRequestParam.ticketId != null) {
            params.put("ticket_id", playRequestParam.ticketId);
        }
        // withAppendedPath encodes "Navi/OrderSong" as a single segment and appends it to the
        // configured server URL.
        Uri uri = Uri.withAppendedPath(holder.serverUrl(), "Navi/OrderSong");
        // With no local data, createHeaders receives null login data.
        Map<String, String> headers = holder.createHeaders(local != null ? local.loginData : null);
        HttpResult result = ((StampRepository) holder.httpClient).sendRequest(uri, headers, 2, params,
                SongEntryResponse.class);
        Exception exception = result.exception;
        int status = result.statusCode;
        int code = result.code;
        // Example: transport code 0 with status 500 gives HttpResult(-3, 500, exception). Code 0,
        // status 200 and a null body gives -4 with a fresh NullPointerException as its cause.
        if (code != 0) {
            return new HttpResult(code, status, exception);
        } else if (status != 200) {
            return new HttpResult(-3, status, exception);
        } else {
            SongEntryResponse body = (SongEntryResponse) result.value;
            if (body == null) {
                return new HttpResult(-4, status, new NullPointerException());
            } else if (body.getResult() != 0) {
                return new ApiErrorResult(2, body.getResult());
            } else {
                // Unlike reserveContent, every campaign is converted with no Success check. The
                // list must be non-null for the loop to run.
                List<SongEntryResponse.CampaignData> list = body.getCampaignList();
                ArrayList<CampaignInfo> campaignList = new ArrayList<>();
                for(SongEntryResponse.CampaignData data : list) {
                    // The same conversion as in reserveContent: a non-numeric campaignId throws,
                    // urlType "1" maps to false, and unparseable dates become null.
                    CampaignInfo campaign = new CampaignInfo(Integer.parseInt(data.getCampaignId()),
                            data.getTitle(), data.getThumbnailUrl(), data.getBody(),
                            data.getInfo(), data.getUrl(), !"1".equals(data.getUrlType()),
                            parseDate(data.getStartDate()), parseDate(data.getEndDate()));
                    campaignList.add(campaign);
                }
                ReserveResult parcel = new ReserveResult(body.getEntryNo(), campaignList);
                return new HttpResult(parcel);
            }
        }
    }

    /**
     * Sends one integer value to the machine's mask-effect key. A non-Xandr machine, or a Xandr
     * machine that is not a MachineDetail, returns CodeResult(-3, null) with no request.
     */
    public ApiResult requestMaskEffect(MachineInfo machine, OnOff type) {
        switch (machine.machineType) {
            case Xandr:
                if (machine instanceof MachineDetail) {
                    MachineDetail detail = (MachineDetail) machine;
                    // A null type throws NullPointerException here before any request is built.
                    int value = type.getForXandr();
                    ApiClient client = this.urlFactory;
                    Uri uri = new Uri.Builder().scheme(client.getScheme()).encodedAuthority(detail.fqdn)
                            .path("/navis/api/v1/request-keys/mask-effect").build();
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("value", value);
                    Map<String, String> headers = ApiClient.sessionMap(detail.sid);
                    HttpResult result = ((StampRepository) client.target).sendRequest(uri, headers, 4, params, null);
                    return new ResponseWrapper(result, 4);
                }
                return new CodeResult(-3, null);
            default:
                return new CodeResult(-3, null);
        }
    }

    /**
     * Sends a control key to the server's Navi/RequestKey. The body starts with "code" and then
     * the caller's params in order, followed by fixed keys. Success returns ApiResult(0, Unit). A
     * non-"0" server result is parsed into an ApiErrorResult detail, and transport, status and
     * null-body failures map to -3 and -4 as in orderSong.
     */
    public ApiResult sendRequestKey(MachineInfo machine, ZenbelixData local, String code, ControlKeyParam... params) {
        // Capacity 2 covers code plus one extra param. More params grow the list once through
        // ensureCapacity before addAll.
        ArrayList<ControlKeyParam> list = new ArrayList<>(2);
        list.add(new ControlKeyParam("code", code));
        if (params.length > 0) {
            list.ensureCapacity(list.size() + params.length);
            Collections.addAll(list, params);
        }
        ControlKeyParam[] parameters = list.toArray(new ControlKeyParam[list.size()]);
        DispatchHolder holder = this.naviConfig;
        Map<String, Object> map = new LinkedHashMap<>();
        // A repeated key keeps its first position but takes the last value. A param named "code"
        // replaces the code argument.
        for (ControlKeyParam parameter : parameters) {
            map.put(parameter.key, parameter.value);
        }
        // The fixed keys are put after the caller's params, so they override any param of the same
        // name. A caller "sp" of "0" is sent as "1".
        if (machine.hostName != null) {
            map.put("tckt_id", machine.hostName);
        }
        map.put("cmdr_srl_no", machine.serialNumber);
        String naviId = machine.serviceId;
        // The same serviceId is sent twice, as navi_id and as userId. Both are left out when it is
        // null.
        if (naviId != null) {
            map.put("navi_id", naviId);
            map.put("userId", naviId);
        }
        map.put("sp", "1");
        map.put("api_ver", "2");
        Uri uri = Uri.withAppendedPath(holder.serverUrl(), "Navi/RequestKey");
        Map<String, String> headers = holder.createHeaders(local != null ? local.loginData : null);
        HttpResult result = ((StampRepository) holder.httpClient).sendRequest(uri, headers, 2, map,
                ControlResult.class);
        Exception exception = result.exception;
        int status = result.statusCode;
        int resultCode = result.code;
        if (resultCode == 0) {
            if (status == 200) {
                ControlResult body = (ControlResult) result.value;
                if (body == null) {
                    return new HttpResult(-4, status, new NullPointerException());
                }
                // Only the exact string "0" counts as success. A numeric 0 in another form, such
                // as "00", goes down the error path as 0.
                if ("0".equals(body.getResult())) {
                    return new ApiResult(0, kotlin.Unit.INSTANCE);
                }
                // Example: result "12" gives ApiErrorResult(4, 12). A null or non-numeric result
                // such as "E1" keeps the default -1.
                int error = -1;
                try {
                    String text = body.getResult();
                    if (text != null) {
                        error = Integer.parseInt(text);
                    }
                } catch (NumberFormatException e) {
                    // a non-numeric result is reported as -1
                }
                return new ApiErrorResult(4, error);
            }
            // Transport succeeded but the status was not 200.
            return new HttpResult(-3, status, exception);
        }
        return new HttpResult(resultCode, status, exception);
    }

    /**
     * Sends the Xandr value of type to the machine's vibrato key. It follows the same machine
     * checks, -3 fallback and kind-4 wrapping as requestMaskEffect.
     */
    public ApiResult requestVibrato(MachineInfo machine, Strength type) {
        switch (machine.machineType) {
            case Xandr:
                if (machine instanceof MachineDetail) {
                    MachineDetail detail = (MachineDetail) machine;
                    int value = type.getForXandr();
                    ApiClient client = this.urlFactory;
                    Uri uri = new Uri.Builder().scheme(client.getScheme()).encodedAuthority(detail.fqdn)
                            .path("/navis/api/v1/request-keys/vibrato").build();
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("value", value);
                    Map<String, String> headers = ApiClient.sessionMap(detail.sid);
                    HttpResult result = ((StampRepository) client.target).sendRequest(uri, headers, 4, params, null);
                    return new ResponseWrapper(result, 4);
                }
                return new CodeResult(-3, null);
            default:
                return new CodeResult(-3, null);
        }
    }

    /**
     * Sends the code of the Xandr avatar value to the voice-change key. A null type, or a null
     * value from getForXandr, throws NullPointerException before any request.
     */
    public ApiResult requestVoiceChange(MachineInfo machine, AvatarType type) {
        switch (machine.machineType) {
            case Xandr:
                if (machine instanceof MachineDetail) {
                    MachineDetail detail = (MachineDetail) machine;
                    app.model.AvatarType voiceValue = type.getForXandr();
                    ApiClient client = this.urlFactory;
                    Uri uri = new Uri.Builder().scheme(client.getScheme()).encodedAuthority(detail.fqdn)
                            .path("/navis/api/v1/request-keys/voice-change").build();
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("value", voiceValue.code);
                    Map<String, String> headers = ApiClient.sessionMap(detail.sid);
                    HttpResult result = ((StampRepository) client.target).sendRequest(uri, headers, 4, params, null);
                    return new ResponseWrapper(result, 4);
                }
                return new CodeResult(-3, null);
            default:
                return new CodeResult(-3, null);
        }
    }

    /**
     * Sends the Xandr value of type to the special-effect key, with the same machine checks and -3
     * fallback as the other request-key methods.
     */
    public ApiResult requestSpecialEffect(MachineInfo machine, VoiceEffect type) {
        switch (machine.machineType) {
            case Xandr:
                if (machine instanceof MachineDetail) {
                    MachineDetail detail = (MachineDetail) machine;
                    int value = type.getForXandr();
                    ApiClient client = this.urlFactory;
                    Uri uri = new Uri.Builder().scheme(client.getScheme()).encodedAuthority(detail.fqdn)
                            .path("/navis/api/v1/request-keys/special-effect").build();
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("value", value);
                    Map<String, String> headers = ApiClient.sessionMap(detail.sid);
                    HttpResult result = ((StampRepository) client.target).sendRequest(uri, headers, 4, params, null);
                    return new ResponseWrapper(result, 4);
                }
                return new CodeResult(-3, null);
            default:
                return new CodeResult(-3, null);
        }
    }

    /**
     * getForXandr returns an Integer here. A null is still put under "value" as a null entry and
     * is not omitted, unlike the optional keys of requestArenaSound.
     */
    public ApiResult requestVoiceInstrument(MachineInfo machine, VoiceType type) {
        switch (machine.machineType) {
            case Xandr:
                if (machine instanceof MachineDetail) {
                    MachineDetail detail = (MachineDetail) machine;
                    Integer value = type.getForXandr();
                    ApiClient client = this.urlFactory;
                    Uri uri = new Uri.Builder().scheme(client.getScheme()).encodedAuthority(detail.fqdn)
                            .path("/navis/api/v1/request-keys/voice-instrument").build();
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("value", value);
                    Map<String, String> headers = ApiClient.sessionMap(detail.sid);
                    HttpResult result = ((StampRepository) client.target).sendRequest(uri, headers, 4, params, null);
                    return new ResponseWrapper(result, 4);
                }
                return new CodeResult(-3, null);
            default:
                return new CodeResult(-3, null);
        }
    }

    /**
     * Converts server entry songs to EntrySong items in list order. Entries with a null song name
     * are skipped, while null artist, navi id or nickname pass through. Example: three entries
     * with one untitled give an array of two. An empty list gives an empty array, and a null list
     * throws NullPointerException.
     */
    public static EntrySong[] toSongItems(List<EntrySongListResult.EntrySong> list) {

        List<EntrySong> entries = new ArrayList<>();
        for(EntrySongListResult.EntrySong src : list) {
            int entryNo = src.getEntryNo();
            int songCode = src.getSlc();
            String title = src.getSongName();
            if (title == null) continue;
            String artistName = src.getArtistName();
            String userCode = src.getNaviId();
            String nickname = src.getNickname();
            int playTime = src.getPlayTime();
            EntrySong item = new EntrySong(entryNo, songCode, title, artistName, userCode, nickname, playTime);
            entries.add(item);
        }
        return entries.toArray(new EntrySong[0]);
    }

    /**
     * Converts machine reservation items one-for-one with no filtering, so the array length equals
     * the list size. The artist name is always null because these items give none.
     */
    public static EntrySong[] toEntryItems(List<CommanderApis.ReservationResult.EntryItems> list) {

        List<EntrySong> entries = new ArrayList<>();
        for(CommanderApis.ReservationResult.EntryItems src : list) {
            EntrySong item = new EntrySong(src.getEntryNo(), src.getSongCode(), src.getTitle(),
                    null, src.getUserId(), src.getNickname(), src.getPlayTime());
            entries.add(item);
        }
        return entries.toArray(new EntrySong[0]);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text in the default locale and time zone, returning null when
     * parsing fails. A fresh SimpleDateFormat per call means no formatter state is shared across
     * threads. The format is lenient by default, so an out-of-range field such as month 13 rolls
     * into the next year instead of failing.
     */
    public static Date parseDate(String text) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(text);
            return d;
        } catch (ParseException e) {
            return null;
        }
    }

}
