package com.tm.live.calls;

import static org.junit.Assert.assertEquals;

import com.tm.live.BackendTest;

import org.junit.Test;

/** The rules a call's billing rests on, as the two phones call the services. */
public class CallBillingTest extends BackendTest {

    private static int code(Party p, String service, String... params) {
        return p.call(service, params).getIntValue("code");
    }

    @Test
    public void minutesAreBilledOnceEachUntilTheCoinsRunOutAndOnlyTheCallerEnters() {
        Party anchor = Party.login(backend, "13913009003");     // 小鹿, 100 a minute
        Party caller = Party.login(backend, "13913009017");     // 钱一, 250 coins
        Party stranger = Party.login(backend, "13913009013");
        String stream = anchor.info("Live.CreateRoom", "touid", caller.uid, "type", "9").getString("stream");
        String[] room = {"liveuid", anchor.uid, "stream", stream};

        assertEquals(1006, code(stranger, "Live.EnterRoom", room));
        assertEquals(1005, code(stranger, "Live.RoomCharge", "liveuid", anchor.uid, "stream", stream, "type", "1", "timestamp", "1"));
        assertEquals(0, code(caller, "Live.EnterRoom", room));
        assertEquals(0, code(caller, "Live.RoomCharge", "liveuid", anchor.uid, "stream", stream, "type", "1", "timestamp", "1"));
        assertEquals(0, code(caller, "Live.RoomCharge", "liveuid", anchor.uid, "stream", stream, "type", "1", "timestamp", "1"));
        assertEquals("150", backend.userField(caller.uid, "coin"));       // the first minute once
        // The second minute leaves less than a minute: billed, with the top-up warning; its retry is not billed again.
        assertEquals(2001, code(caller, "Live.TimeCharge", "liveuid", anchor.uid, "stream", stream, "timestamp", "61"));
        assertEquals(2001, code(caller, "Live.TimeCharge", "liveuid", anchor.uid, "stream", stream, "timestamp", "61"));
        assertEquals("50", backend.userField(caller.uid, "coin"));
        assertEquals(1008, code(caller, "Live.TimeCharge", "liveuid", anchor.uid, "stream", stream, "timestamp", "121"));
        assertEquals("50", backend.userField(caller.uid, "coin"));
        assertEquals("200", anchor.info("Live.StopInfo", "stream", stream).getString("votes"));

        anchor.info("Live.StopRoom", "stream", stream);
        assertEquals(1005, code(caller, "Live.TimeCharge", "liveuid", anchor.uid, "stream", stream, "timestamp", "181"));
    }
}
