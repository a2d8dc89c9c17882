/*
 * Drives the Mi channel handler through the launched game. Start-up must log the expected appId
 * line and success. The agreement must be asked once over two launches, and that must be
 * remembered in preferences. Sign-in must leave the handler's mUid equal to the saved uid. Two
 * payments must each reach Unity as a pay notice whose order id matches the billing log.
 */
package com.peldario.channel.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldario.sdk.core.BXAPActivity;
import com.peldario.sdk.core.GameRun;
import com.peldario.sdk.core.sdk.handler.BXHandlerManager;
import com.peldario.sdk.core.tools.BXLogTools;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BXChannelSdkTest extends GameRun {

    private static final String CHANNEL = "bxMiChannel";

    @Test
    public void sdkStartsWithConfigIdsAndAgreementIsAskedOnceOverTwoLaunches() {
        // The counter is read first and the checks below are relative to it, so agreements asked
        // before this test don't matter.
        int asked = MiCommplatform.agreementsAsked();
        startGame();
        assertTrue(log("MiCommplatform").contains("Init appId=2882303761500000000"));
        assertTrue(log(BXLogTools.TAG).contains("Init success"));
        assertEquals(asked + 1, MiCommplatform.agreementsAsked());
        assertTrue(game.getSharedPreferences("mi_permissdata", Context.MODE_PRIVATE).getBoolean("isshowed", false));

        // A second launch of the game activity: the stored isshowed flag must keep the count at
        // asked + 1, while the update agent's log must have grown to at least two lines.
        Robolectric.buildActivity(BXAPActivity.class).setup();
        assertEquals(asked + 1, MiCommplatform.agreementsAsked());
        assertTrue(log("XiaomiUpdateAgent").size() >= 2);
    }

    @Test
    public void signInKeepsTheUid() {
        startGame();
        call(CHANNEL, "loginSdk", "{}");
        String uid = game.getSharedPreferences("mi_local_account", Context.MODE_PRIVATE).getString("uid", null);
        // The handler's field must equal what login saved in the mi_local_account preferences,
        // including null if nothing was saved.
        assertEquals(uid, ((BXChannelSdk) BXHandlerManager.getHandler(CHANNEL)).mUid);
    }

    /**
     * Group 1 is the type, group 2 the payName that serves as order id, group 3 the desc.
     */
    private static final Pattern PAY = Pattern.compile(
            "Unity VALSALIOSdk.OnPayNotify \\{\"type\":(-?\\d+),\"param\":\\{\"payName\":\"([^\"]+)\",\"desc\":\"([^\"]*)\"}}");

    @Test
    public void payUnpaidOrPaidReachesUnityWithItsOrderId() {
        startGame();
        call(CHANNEL, "paySdk", "{\"productId\":\"gold\"}");
        MiCommplatform.answerPaid(true);
        // The first payment got the default unpaid answer; this one gets the paid answer set just
        // above.
        call(CHANNEL, "paySdk", "{}");

        List<String> unity = unity();
        assertEquals(2, unity.size());
        Matcher unpaid = PAY.matcher(unity.get(0));
        Matcher paid = PAY.matcher(unity.get(1));
        assertTrue(unity.get(0), unpaid.matches());
        assertTrue(unity.get(1), paid.matches());
        assertEquals(String.valueOf(MiCommplatform.NOT_PAID), unpaid.group(1));
        assertEquals(String.valueOf(MiCommplatform.PAID), paid.group(1));
        assertNotEquals(unpaid.group(2), paid.group(2));
        List<String> billing = log("MiCommplatform");
        assertTrue(billing.contains("order " + unpaid.group(2) + " answered " + MiCommplatform.NOT_PAID));
        assertTrue(billing.contains("order " + paid.group(2) + " answered " + MiCommplatform.PAID));
        assertEquals("finishPayProcess:" + MiCommplatform.PAID, paid.group(3));
    }
}
