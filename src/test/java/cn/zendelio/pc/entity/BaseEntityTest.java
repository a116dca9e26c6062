/*
 * Parses server envelopes with a plain Gson and checks where the payload lands. A refusal has null
 * data and a message. An update reply nests its own envelope under "d" and leaves the top-level
 * Data null.
 */
package cn.zendelio.pc.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.zendelio.pc.entity.response.MAuthMachine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import org.junit.Test;

/** The envelope the server answers in, as Retrofit's Gson converter reads it. */
public class BaseEntityTest {
    private final Gson gson = new Gson();

    @Test
    public void refusalHasNullDataAndTheServersMessage() {
        // The anonymous TypeToken subclass keeps the generic argument, so Data would parse as
        // MAuthMachine instead of a map.
        Type type = new TypeToken<BaseEntity<MAuthMachine>>() {}.getType();
        BaseEntity<MAuthMachine> b = gson.fromJson("{\"Status\":0,\"Data\":null,\"Msg\":\"未授权\"}", type);
        assertNull(b.getData());
        assertEquals("未授权", b.getMsg());
        // With no "d" key in the JSON, the nested envelope stays null.
        assertNull(b.getD());
    }

    @Test
    public void updateReplyIsWrappedInD() {
        Type type = new TypeToken<BaseEntity<UpdateEntity>>() {}.getType();
        // The whole update envelope sits under "d", so Status and Data are read into the inner
        // BaseEntity, not the outer one.
        BaseEntity<UpdateEntity> b = gson.fromJson("{\"d\":{\"Status\":1,\"Data\":{\"Ver\":\"2.0\",\"IsLast\":false,"
                + "\"FileOSS\":\"http://h/a.apk\"}}}", type);
        assertNull(b.getData());
        assertEquals("2.0", b.getD().getData().getVer());
        // getLast reads the JSON key IsLast.
        assertFalse(b.getD().getData().getLast());
        assertEquals("http://h/a.apk", b.getD().getData().getFileOSS());
    }
}
