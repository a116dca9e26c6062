/*
 * Checks the three headers the client adds to each POST and how ApiCallback turns answers and
 * errors into onSuccess, onFailure and onFinish calls. Each callback() call builds a fresh
 * callback that appends to the shared got list, so one list records the order of calls across
 * several callbacks. The requests go to the CabinetServer that AppTest sets up, and the server's
 * last request gives the headers to recompute.
 */
package cn.zendelio.pc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import cn.zendelio.pc.AppTest;
import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.response.MAuthMachine;
import cn.zendelio.pc.mvp.BaseView;
import cn.zendelio.pc.net.api.ApiCenter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;
import stub.server.CabinetServer;
import utils.Constant;

/** Request signing and ApiCallback's routing of answers. */
public class NetTest extends AppTest {
    /**
     * Collects callback names and failure messages in call order; a test clears it between phases.
     */
    private final List<String> got = new ArrayList<>();

    private ApiCallback<Object> callback() {
        // A BaseView with no overrides, enough for the callback to be built.
        return new ApiCallback<Object>(new BaseView() {}) {
            @Override
            public void onSuccess(Object t) {
                got.add("success");
            }

            @Override
            public void onFinish() {
                got.add("finish");
            }

            @Override
            public void onFailure(String msg) {
                got.add(msg);
            }
        };
    }

    @Test
    public void signsEachPostWithTimestampGuidAndSign() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("MachineAuthCode", "x");
        // A fixed timestamp makes the TimeStamp header, and so the signed text, known in advance.
        Constant.RequestTimestamp = "2026-12-16 08:00:00.000";
        // blockingFirst waits for the one answer; with io() run in place, no other thread is
        // involved.
        BaseEntity<MAuthMachine> answer = ApiClient.getInstance().getService(ApiCenter.class).AuthMachine(body).blockingFirst();
        assertEquals(null, answer.getData());
        CabinetServer.Req req = server.lastRequest("AuthMachine");
        String guid = req.headers.get("GUID");
        assertNotNull(guid);
        assertEquals(Constant.RequestTimestamp, req.headers.get("TimeStamp"));
        // The signed text is the raw body, then the timestamp, then the GUID header, then the
        // service path, then the salt, joined with no separators. Its MD5 digest, Base64-encoded
        // with no line breaks, must equal the Sign header.
        String signed = req.body + Constant.RequestTimestamp + guid + "/api/MachineInfoService/AuthMachine" + Constant.Salt;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("utf-8"));
        assertEquals(Base64.encodeToString(md5, Base64.NO_WRAP), req.headers.get("Sign"));
    }

    @Test
    public void routesNullDataToFailureWithTheServersMessage() {
        Gson gson = new Gson();
        // An envelope with Data routes to onSuccess; without Data, the server's Msg becomes the
        // failure message, or a fixed server-error message when Msg is missing too.
        callback().onNext(gson.fromJson("{\"Status\":1,\"Data\":{}}", BaseEntity.class));
        callback().onNext(gson.fromJson("{\"Status\":0,\"Msg\":\"未授权\"}", BaseEntity.class));
        callback().onNext(gson.fromJson("{\"Status\":0}", BaseEntity.class));
        assertEquals(List.of("success", "未授权", "服务器异常"), got);
        got.clear();
        // the update service answers without Data: it passes while HOST is the update host
        Constant.HOST = Constant.UPDATEHOST;
        // Here a "d" object with no Data still counts as success.
        callback().onNext(gson.fromJson("{\"d\":{}}", BaseEntity.class));
        assertEquals(List.of("success"), got);
    }

    @Test
    public void namesHttpErrorsForTheUser() {
        // 504 maps to one message and 502 and 404 both map to another; each error is followed by
        // onFinish, which gives six entries in all.
        for (int code : new int[] {504, 502, 404}) {
            callback().onError(new HttpException(Response.error(code, ResponseBody.create(MediaType.get("text/plain"), ""))));
        }
        assertEquals(List.of("网络不给力", "finish", "服务器异常", "finish", "服务器异常", "finish"), got);
        got.clear();
        // A plain IOException passes its own message through as the failure text.
        callback().onError(new java.io.IOException("refused"));
        assertTrue(got.contains("refused"));
    }
}
