/*
 * Plain JUnit checks of reply beans, with no Robolectric runner. The first test wraps the recorded
 * enterRoom JSON in a Pomelo data package with request id 300 and decodes it back with
 * decodePackages and decodeMessage. It then maps the body to EnterRoom with Gson. The second test
 * maps an inline user-page JSON to MainPageResponse.
 */
package com.fenrora.quqianshou.foundation;

import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Replies as they come off the wire, parsed into the beans the room and profile screens read. */
public class RepliesTest {
    @Test
    public void aRoomEnterReplyPackageParsesIntoEnterRoom() throws Exception {
        // The path is relative to the working directory. The file is read as UTF-8 so the Chinese
        // names compare equal.
        String json = new String(Files.readAllBytes(new File("src/test/data/room1/pomelo/connector.entryHandler.enterRoom.json").toPath()), "UTF-8");
        // The message is encoded first as a response and then wrapped in a data package, which is
        // the order in which they come off the wire.
        byte[] frame = PomeloMessage.encodePackage(PomeloMessage.PKG_DATA,
                PomeloMessage.encodeMessage(300, PomeloMessage.TYPE_RESPONSE, null, json, null));
        List<Object[]> packages = PomeloMessage.decodePackages(frame);
        // Each decoded package is an Object[] whose element 1 holds the message bytes; only the
        // first is read because one package was encoded.
        PomeloMessage.Message reply = PomeloMessage.decodeMessage((byte[]) packages.get(0)[1], null);
        // The request id must survive the round trip unchanged.
        assertEquals(300, reply.getId());
        EnterRoom room = new Gson().fromJson(reply.getBodyJson().toString(), EnterRoom.class);
        assertEquals("1001", room.getRid());
        assertEquals("周末派对", room.getName());
        assertEquals("1", room.getRoomType());
        assertEquals("房主小红", room.getOwnerInfo().getNickName());
        assertEquals(2, room.getOwnerInfo().getGender());
        assertEquals(3, room.getSpeaker().size());
        assertEquals("游客小明", room.getUsers().get(1).getNickName());
        assertEquals("qqs1001", room.getAgoraConfig().getChannelName());
    }

    @Test
    public void aUserPageReplyParsesIntoMainPageResponse() {
        MainPageResponse page = new Gson().fromJson("{\"error\":0,\"uid\":\"u7\",\"nickName\":\"Lina\",\"avatar\":[\"a.jpg\",\"b.jpg\"],"
                + "\"gender\":2,\"age\":\"24\",\"vipType\":\"3\",\"vipEndTime\":1700000000000,\"giftSend\":{\"5\":2}}", MainPageResponse.class);
        assertEquals("Lina", page.getNickName());
        assertEquals("b.jpg", page.getAvatar().get(1));
        assertEquals(2, page.getGender());
        assertEquals("24", page.getAge());
        assertEquals("3", page.getVipType());
        assertEquals(1700000000000L, page.getVipEndTime());
        // The JSON key "5" is found by an int lookup of 5, so the bean's map is keyed by Integer.
        assertEquals(Integer.valueOf(2), page.getGiftSend().get(5));
    }
}
