/*
 * Builds requests for a set of server endpoints under the user's base URL and runs each one
 * asynchronously on one shared OkHttpClient. GET calls collect their parameters in a HashMap and
 * pass it to buildUrl, which turns it into an encoded query string. Form posts and multipart
 * uploads put the same kind of fields into the request body instead. Most calls add the session
 * fields uid, cookie, deviceid and version from UserInfo, and usually device too. Each request
 * method returns as soon as it has enqueued its call, and the result arrives later on the callback
 * passed in. The three *Url methods only return a string and send nothing.
 */
package com.calrevia.libbase.network;

import com.calrevia.libbase.bean.ExamBen;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.io.AppLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Single enum constant, so every caller shares one OkHttpClient and its connection pool and
 * dispatcher; cancelAll therefore cancels requests started from anywhere in the app.
 */
public enum ApiClient {
    /**
     * The only constant; callers reach every method through ApiClient.API.
     */
    API;


    /**
     * Every request method enqueues on this one client, so they all share its timeouts and its
     * dispatcher.
     */
    private final OkHttpClient client;
    /**
     * Used as the content type of the uploaded file part in both addVoice and addAttachment,
     * whatever the file holds.
     */
    private final MediaType textMediaType = MediaType.parse("text/plain; charset=utf-8");


    /**
     * Runs once, when the enum is first touched. A connect, read or write that stalls past 30
     * seconds ends the call with an IOException, which reaches the callback's failure path.
     */
    ApiClient() {
        client = new OkHttpClient().newBuilder().readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).build();
    }


    /**
     * Returns a thumbnail URL for one series instead of fetching it. Width and height come from
     * the user's settings, and the int fields are turned into text with + "".
     */
    public String thumbnailUrl( String studyiuid, String seriesiuid, UserInfo user){
        Map<String, String> params = new HashMap<>();
        params.put("studyiuid", studyiuid);
        params.put("seriesiuid", seriesiuid);
        params.put("width", user.getThumbWidth()+"");
        params.put("height", user.getThumbHeight()+"");
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("version", user.getVersion()+"");
        params.put("device", user.getDevice());
        return buildUrl(user.getBaseUrl() + "/mobile/Thumbs.ashx", params);
    }

    /**
     * Builds the same query as deleteAttachment, with action "detail" in place of "delete". The
     * caller loads the returned URL itself.
     */
    public String attachmentDetailUrl( String type, String id, String studyiuid, UserInfo user){
        Map<String, String> params = new HashMap<>();
        params.put("action", "detail");
        params.put("type", type);
        params.put("id", id);
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");
        return buildUrl(user.getBaseUrl() + "/Mobile/Attachment.ashx", params);
    }


    /**
     * Each value is URL-encoded, so a value holding '&', '=', '#' or spaces stays one value; a
     * null value is written as the text "null".
     */
    public String buildUrl(String baseUrl, Map<String, String> params) {
        // Keys are appended without encoding; only the values pass through URLEncoder.
        StringBuffer url = new StringBuffer();
        url.append(baseUrl).append("?");
        // Keys come out in HashMap iteration order, so their order in the URL need not match the
        // order of the put calls.
        for (String key : params.keySet()) {
            try {
                url.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available on the JVM, so this branch only turns a checked
                // exception that cannot occur into an error.
                throw new AssertionError(e);
            }
        }
        // Only the base URL is logged, so the cookie and the other query values are not written to
        // the log here.
        AppLog.debug("URL", baseUrl);
        // Drops the last character. With parameters this is the trailing '&': base "h/x" with {a:
        // "1 2"} builds "h/x?a=1+2&" and returns "h/x?a=1+2". With an empty map it drops the '?'
        // and returns the base URL unchanged.
        return url.toString().substring(0, url.toString().length() - 1);
    }

    /**
     * GET on Exam.ashx with action "list" for one study. saveExam posts to the same endpoint.
     */
    public void listExams(String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("studyiuid", studyiuid);
        params.put("action", "list");
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/Exam.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same endpoint as listTemplates, but with action "list1". Neither call sends the device
     * field.
     */
    public void listTemplateGroups( String modality, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "list1");
        params.put("modality", modality);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/mobile/template.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same endpoint and fields as listTemplateGroups, but with action "list".
     */
    public void listTemplates( String modality, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "list");
        params.put("modality", modality);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/mobile/template.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts the exam as a form body, with action "save" and ostype fixed to "android". The patient
     * and study fields are copied from the ExamBen getters, and studyiuid comes in as its own
     * argument.
     */
    public void saveExam(String studyiuid, ExamBen exam, UserInfo user, ApiCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("action", "save");
        builder.add("ostype", "android");
        builder.add("patientname", exam.getPatientname());
        builder.add("patientage", exam.getPatientage());
        builder.add("patientsex", exam.getPatientsex());
        builder.add("patientdesc", exam.getPatientdesc());
        builder.add("patientbreed", exam.getPatientbreed());
        builder.add("patientsexneutered", exam.getPatientsexneutered());
        builder.add("ref_physician", exam.getRef_physician());
        builder.add("contact", exam.getContact());
        builder.add("studydesc", exam.getStudydesc());
        builder.add("studymethod", exam.getStudymethod());
        builder.add("symptom", exam.getSymptom());
        builder.add("medical_history", exam.getMedical_history());
        builder.add("otherdesc", exam.getOtherdesc());
        builder.add("emergency", exam.getEmergency());
        builder.add("studyiuid", studyiuid);

        builder.add("uid", user.getUid()+"");
        builder.add("cookie", user.getCookie());
        builder.add("deviceid", user.getDeviceId());
        builder.add("device", user.getDevice());
        builder.add("version", user.getVersion()+"");

        // No query string here; every field, including the session fields, travels in the POST
        // body.
        Request request = new Request.Builder()
                .url(user.getBaseUrl() + "/Mobile/Exam.ashx")
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Plain GET of a full URL supplied by the caller. How the response body is read and stored is
     * up to the DownloadCall passed in.
     */
    public void download(String url, DownloadCall downloadcall) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(downloadcall);
    }

    /**
     * Same as download, but the response goes to a ZipDownloadCall.
     */
    public void downloadZip(String url, ZipDownloadCall zipDownloadCall) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(zipDownloadCall);
    }

    /**
     * GET of an arbitrary full URL. No session fields are added, so the caller must put them in
     * the URL if the server needs them.
     */
    public void get(final String url, ApiCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same as get, except that it accepts any OkHttp Callback rather than an ApiCallback.
     */
    public void getAsync(final String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Cancels every queued and running call on the shared dispatcher, including calls started from
     * other screens. The callbacks of the cancelled calls see a failure, not silence.
     */
    public void cancelAll(){
        client.dispatcher().cancelAll();
    }

    /**
     * The action is chosen by the caller and sent unchanged to History.ashx.
     */
    public void listHistory(String action, String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");
        params.put("studyiuid", studyiuid);
        params.put("action", action);

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/History.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }


    /**
     * A delete sent as a GET. The type, id and studyiuid are the same values attachmentDetailUrl
     * takes.
     */
    public void deleteAttachment(String type, String id, String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "delete");
        params.put("type", type);
        params.put("id", id);
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/Attachment.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }


    /**
     * The server sees a name made from the current time in milliseconds plus ".mp3", not the local
     * file's name, so two uploads in the same millisecond get the same name.
     */
    public void addVoice(String studyiuid, String type, String voiceNumber, String path, UserInfo user, ApiCallback callback) {
        String filename = System.currentTimeMillis() + ".mp3";
        // The file is opened only when OkHttp writes the body on its own thread. A missing path
        // therefore fails through the callback, not with an exception from this method.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("action", "add")
                .addFormDataPart("type", type)
                .addFormDataPart("studyiuid", studyiuid)
                .addFormDataPart("voiceNumber", voiceNumber)
                .addFormDataPart("uid", user.getUid()+"")
                .addFormDataPart("cookie", user.getCookie())
                .addFormDataPart("deviceid", user.getDeviceId())
                .addFormDataPart("device", user.getDevice())
                .addFormDataPart("version", user.getVersion()+"")
                .addFormDataPart("filedata", filename, RequestBody.create(textMediaType, new File(path)))
                .build();

        Request request = new Request.Builder()
                .url(user.getBaseUrl() + "/Mobile/Voice.ashx")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Takes the base URL directly, since there is no UserInfo yet. The credentials, device fields
     * and clientid go in the POST body, and no uid or cookie is sent.
     */
    public void login(String url, String username, String password, String deviceid, String device, String clientid, int version, ApiCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("username", username);
        builder.add("password", password);
        builder.add("deviceid", deviceid);
        builder.add("device", device);
        builder.add("clientid", clientid);
        builder.add("version", version+"");

        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url + "/Mobile/login.ashx")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(callback);

    }

    /**
     * page, rows, sidx, sord, dateRange and keyword are passed through as given; the + "" turns a null into the
     * text "null" instead of leaving it out.
     */
    public void listStudies(String type, String page, String rows, String sidx, String sord, String dateRange, String keyword, UserInfo user, ApiCallback callback) {
        // The date range and the keyword travel under the short keys "d" and "k".
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");
        params.put("page", page);
        params.put("rows", rows);
        params.put("sidx", sidx + "");
        params.put("sord", sord + "");
        params.put("d", dateRange + "");
        params.put("k", keyword + "");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/study.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }


    /**
     * The action decides whether reportid is sent. The auditId, writeId and writeName arguments
     * decide which optional fields are sent.
     */
    public void saveReport(String action, String studyiuid, String reportid, String yxsj, String zdyj, String studyMethod, String studyDesc, String positive, String writeId, String writeName, String auditId, String bwsj, String bwyj, String pfyj, UserInfo user, ApiCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("action", action);
        builder.add("studyiuid", studyiuid);
        // Only action "savenew" leaves reportid out; any other action, for example "save", sends
        // it even when it is null.
        if(!"savenew".equals(action) ){
            builder.add("reportid", reportid);
        }
        // With no auditId, the full report text is sent; with one, only audit_id is sent and the
        // text fields may be null.
        if(auditId == null) {
            builder.add("yxsj", yxsj);
            builder.add("zdyj", zdyj);
            builder.add("bwsj", bwsj);
            builder.add("bwyj", bwyj);
            // The pfyj argument is sent under the key "bwpf".
            builder.add("bwpf", pfyj);
            builder.add("studymethod", studyMethod);
            builder.add("studydesc", studyDesc);
            builder.add("positive", positive);
        }else{
            builder.add("audit_id", auditId);
        }

        // write_id and write_doctor are added independently, each only when its argument is
        // non-null.
        if (writeId != null) {
            builder.add("write_id", writeId);
        }

        if (writeName != null) {
            builder.add("write_doctor", writeName);
        }

        builder.add("uid", user.getUid()+"");
        builder.add("cookie", user.getCookie());
        builder.add("deviceid", user.getDeviceId());
        builder.add("device", user.getDevice());
        builder.add("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(user.getBaseUrl() + "/Mobile/Report.ashx")
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(callback);
    }


    /**
     * Same query as attachmentDetailUrl, but built against Voice.ashx.
     */
    public String voiceDetailUrl( String type, String id, String studyiuid, UserInfo user) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "detail");
        params.put("type", type);
        params.put("id", id);
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");
        return buildUrl(user.getBaseUrl() + "/Mobile/Voice.ashx", params);

    }



    /**
     * GET on Report.ashx with action "list". saveReport posts to the same endpoint.
     */
    public void listReports(String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "list");
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/Report.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }



    /**
     * The caller's action decides the change; it is passed to Favorites.ashx unchanged.
     */
    public void setFavorite(String action, String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");
        params.put("studyiuid", studyiuid);
        params.put("action", action);

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/Favorites.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }



    /**
     * A delete sent as a GET on Voice.ashx; it mirrors deleteAttachment.
     */
    public void deleteVoice(String type, String id, String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "delete");
        params.put("type", type);
        params.put("id", id);
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/Voice.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);

    }


    /**
     * Fetches one template by modality and id with action "get". Like the other template calls, it
     * sends no device field.
     */
    public void getTemplate( String modality, String id, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get");
        params.put("modality", modality);
        params.put("id", id);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/mobile/template.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }


    /**
     * Sends no action field; Share.ashx gets only the study id and the session fields.
     */
    public void share(String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/Share.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Lists one type of attachment for a study. Its type matches the one addAttachment and
     * deleteAttachment take.
     */
    public void listAttachments(String type, String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "list");
        params.put("type", type);
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/Attachment.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }


    /**
     * Same endpoint as clearStudyStatus; only the action differs ("lock" here).
     */
    public void lockStudy(String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");
        params.put("action", "lock");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/StudyStatus.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Voice counterpart of listAttachments, on Voice.ashx.
     */
    public void listVoices(String type, String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "list");
        params.put("type", type);
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/Voice.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same fields as lockStudy, but with action "clear".
     */
    public void clearStudyStatus(String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("device", user.getDevice());
        params.put("version", user.getVersion()+"");
        params.put("action", "clear");

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/StudyStatus.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The only call that sends patientid. It sends no action field.
     */
    public void getSeries(String patientid, String studyiuid, UserInfo user, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("patientid", patientid);
        params.put("studyiuid", studyiuid);
        params.put("uid", user.getUid()+"");
        params.put("cookie", user.getCookie());
        params.put("deviceid", user.getDeviceId());
        params.put("version", user.getVersion()+"");
        params.put("device", user.getDevice());

        Request request = new Request.Builder()
                .url(buildUrl(user.getBaseUrl() + "/Mobile/series.ashx", params))
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void addAttachment( String type, String studyiuid, String path, UserInfo user, ApiCallback callback) {
        // The uploaded name is the current time in milliseconds plus ".jpg". The file part is sent
        // as text/plain through textMediaType.
        String filename = System.currentTimeMillis() + ".jpg";
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("action", "add")
                .addFormDataPart("type", type)
                .addFormDataPart("studyiuid", studyiuid)
                .addFormDataPart("uid", user.getUid()+"")
                .addFormDataPart("cookie", user.getCookie())
                .addFormDataPart("deviceid", user.getDeviceId())
                .addFormDataPart("device", user.getDevice())
                .addFormDataPart("version", user.getVersion()+"")
                .addFormDataPart("filedata", filename, RequestBody.create(textMediaType, new File(path)))
                .build();
        // The file and all the fields travel in the multipart POST body; the URL has no query.
        Request request = new Request.Builder()
                .url(user.getBaseUrl() + "/Mobile/Attachment.ashx")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
