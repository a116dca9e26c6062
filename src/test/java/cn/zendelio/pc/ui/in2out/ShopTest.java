/*
 * Tests the paid flows of ShopActivity and RepaymentActivity against the test server. It covers
 * goods listed by cell type, the price, the pay type, and a QR code that is decoded back with
 * zxing and compared to the expected pay URL. It also covers the pay-state polling, the store or
 * pick after payment, and the door frame that follows. Further tests cover cancelling a pending
 * order and a machine type that lists every good under one key. The static helpers `login`,
 * `texts`, `qr` and `payState` carry no state of their own; UserCenterTest reuses `login` and
 * `texts`.
 */
package cn.zendelio.pc.ui.in2out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android_serialport_api.Commands;
import android_serialport_api.SerialPort;
import cn.zendelio.pc.AppTest;
import cn.zendelio.pc.R;
import cn.zendelio.pc.ui.register.AgreementActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stub.server.CabinetServer;
import utils.Constant;

public class ShopTest extends AppTest {

    /** Session state as LoginActivity leaves it after a login by phone and password. */
    static void login(String userNo, int from) {
        // These are the static `Constant` fields the pages read at creation. `CardNO` is cleared
        // so a card session from an earlier test is not carried in.
        Constant.UserNo = userNo;
        Constant.LoginType = "Phone";
        Constant.CardNO = null;
        Constant.fromActivity = from;
    }

    /** All texts of a view tree, one line each. */
    public static String texts(View v) {
        // A TextView yields its text and a newline with no recursion; a ViewGroup joins its
        // children depth-first in child order; any other view yields "". For example, a group
        // holding the two type labels gives "小格\n大格\n".
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** The text of the QR code shown in this view, read back with zxing. */
    static String qr(ImageView v) throws Exception {
        // The drawable must be a BitmapDrawable, or the cast throws.
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // `getPixels` fills the array row by row, with the stride equal to the width, as
        // `RGBLuminanceSource` expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // `PURE_BARCODE` tells zxing the image holds only the code with no background. `decode`
        // throws when no code can be read, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** The pay state reads the server got, in order: C for the cache, D for the database. */
    static String payState() {
        // Builds one letter per pay-state request in arrival order. For example, five cache reads
        // and then one database read give "CCCCCD".
        String last = "";
        for (CabinetServer.Req r : server.requests()) {
            if (r.path.contains("GetOnlinePayState")) last += r.path.contains("ByDB") ? "D" : "C";
        }
        return last;
    }

    /** J16 (and J15's agreement link): goods by cell type, price, pay type, QR, polling, store, door. */
    @Test
    public void buysStorageThenStoresAndOpensTheDoor() throws Exception {
        login("U0003", 0);
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idle();
        // The agreement link starts AgreementActivity. The test builds that activity from the very
        // intent captured here and checks that its back row finishes it.
        a.findViewById(R.id.tv_repay_protocol_after).performClick();
        android.content.Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), shown.getComponent().getClassName());
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, shown).setup().get();
        agreement.findViewById(R.id.ll_agreement_back).performClick();
        assertTrue(agreement.isFinishing());
        idle();
        ViewGroup types = a.findViewById(R.id.wa_shop_types), goods = a.findViewById(R.id.wa_shop_goods);
        assertEquals("小格\n大格\n", texts(types));
        assertEquals("小格单次\n小格包月\n", texts(goods));
        // Picking the second type replaces the goods list with that type's goods.
        types.getChildAt(1).performClick();
        assertEquals("大格单次\n大格包月\n", texts(goods));
        idle(); // ButterKnife's click debouncing lets the next click through after a frame
        a.findViewById(R.id.btn_shop_submit).performClick();
        assertEquals("请选择租期", tip());
        goods.getChildAt(0).performClick();
        // The price shows as ¥3.00 while the pay URL carries amount=300: 3.00 × 100 = 300.
        assertEquals("¥3.00", ((TextView) a.findViewById(R.id.tv_shop_price)).getText().toString());
        ((ViewGroup) a.findViewById(R.id.rg_pay_types)).getChildAt(1).performClick();
        idle();
        a.findViewById(R.id.btn_shop_submit).performClick();
        idle();
        int order = server.lastOrder();
        // The second cell type goes out as "WantType":"02".
        assertTrue(server.lastRequest("SubmitShopGoods").body.contains("\"WantType\":\"02\""));
        // The expected URL is `apiBase` with /api/ swapped for /pay/, followed by the order id and
        // the query.
        assertEquals(server.apiBase().replace("/api/", "/pay/") + order + "?type=2&amount=300",
                qr(dialogWith(R.id.iv_scan_qr_pay).findViewById(R.id.iv_scan_qr_pay)));
        dialogWith(R.id.ll_qr_pay_back).findViewById(R.id.ll_qr_pay_back).performClick();
        dialogWith(R.id.pop_prompt_cancel).findViewById(R.id.pop_prompt_cancel).performClick(); // goes on paying: one poll chain
        idle();
        advance(24); // unpaid: five reads of the cache, then one of the database
        assertEquals("CCCCCD", payState());
        // No store is requested while the order is unpaid.
        assertEquals(null, server.lastRequest("DoStoreByUser"));
        server.markPaid(order);
        // Once the order is marked paid, the next poll within 4 s sees it, and the store and the
        // frame for "1,4" follow.
        advance(4);
        waitFor(() -> dialogWith(R.id.tv_scan_qr_success_info) != null);
        assertTrue(SerialPort.boardFrames.contains(Commands.getCommand("1,4")));
        assertEquals("0004格口已开门，请存入物品后关好柜门\n", texts(dialogWith(R.id.tv_scan_qr_success_info).findViewById(R.id.tv_scan_qr_success_info)));
        assertEquals("U0003", server.cell(4).get("Holder").getAsString());
    }

    /** J16 mistake "no type": another machine type lists all goods under one key and checks no type. */
    @Test
    public void otherMachineTypeListsAllGoodsAndAsksForAType() throws Exception {
        Path seed = Files.createTempFile("seed", ".json");
        // The seed is copied with MachineType 2 turned into 1. The replace matches the exact
        // spacing of the seed file, so a differently formatted seed would be copied unchanged.
        Files.writeString(seed, Files.readString(Path.of(CabinetServer.DEFAULT_SEED)).replace("\"MachineType\": \"2\"", "\"MachineType\": \"1\""));
        CabinetServer other = new CabinetServer(seed.toString()).start();
        try {
            // The page reads `Constant.HOST`, so pointing it at the second server makes all its
            // calls go there.
            Constant.HOST = other.apiBase();
            login("U0003", 0);
            ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
            idle();
            ViewGroup goods = a.findViewById(R.id.wa_shop_goods);
            assertEquals("小格单次\n小格包月\n大格单次\n大格包月\n", texts(goods));
            // The fourth good is chosen without a type, so submit stops at the "choose a position"
            // tip.
            goods.getChildAt(3).performClick();
            a.findViewById(R.id.btn_shop_submit).performClick();
            assertEquals("请选择位置", tip());
            ((ViewGroup) a.findViewById(R.id.wa_shop_types)).getChildAt(1).performClick();
            // With this machine type, picking a type does not filter the list: all four goods
            // stay.
            assertEquals(4, goods.getChildCount());
            idle();
            a.findViewById(R.id.btn_shop_submit).performClick();
            idle();
            // The order carries the id of the fourth good, 4.
            assertTrue(other.lastRequest("SubmitShopGoods").body.contains("\"GoodID\":4"));
        } finally {
            other.shutdown();
            Files.delete(seed);
        }
    }

    /** J17: back on the QR popup, confirm: the order is cancelled and the page closes. */
    @Test
    public void cancelsAPendingPayment() throws Exception {
        login("U0003", 0);
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idle();
        ((ViewGroup) a.findViewById(R.id.wa_shop_goods)).getChildAt(0).performClick();
        a.findViewById(R.id.btn_shop_submit).performClick();
        idle();
        dialogWith(R.id.ll_qr_pay_back).findViewById(R.id.ll_qr_pay_back).performClick();
        // Confirming on the prompt cancels the order instead of going on paying.
        dialogWith(R.id.pop_prompt_sure).findViewById(R.id.pop_prompt_sure).performClick();
        idle();
        assertTrue(server.lastRequest("CancelPrepayOrder").body.contains("\"PrepayID\":\"" + server.lastOrder() + "\""));
        assertTrue(a.isFinishing());
        // A cancelled order can no longer be paid: `markPaid` returns false.
        assertFalse(server.markPaid(server.lastOrder()));
    }

    /** J18 (and J15's agreement link): repay a pick's fee, then the door opens and the pick is reported. */
    @Test
    public void repaysAPickDueAFeeThenOpensTheDoor() throws Exception {
        login("U0002", 1);
        // This is the state LoginActivity leaves after a pick login by a user who owes a fee, as
        // LoginTest's j13 shows.
        Constant.IsNeedRecharge = true;
        ActivityController<RepaymentActivity> page = Robolectric.buildActivity(RepaymentActivity.class).setup();
        RepaymentActivity a = page.get();
        idle();
        a.findViewById(R.id.tv_repay_protocol_after).performClick();
        assertEquals(AgreementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请选择续费时长，扫码支付后自动生效\n", texts(a.findViewById(R.id.tv_repay_info)));
        ViewGroup items = a.findViewById(R.id.rg_repay);
        // The user owes one item only, the one-day large-cell renewal at ¥3.00.
        assertEquals("大格续费一天　¥3.00\n", texts(items));
        idle();
        a.findViewById(R.id.btn_repay_pay).performClick();
        assertEquals("请选择补缴项", tip());
        items.getChildAt(0).performClick();
        idle();
        a.findViewById(R.id.btn_repay_pay).performClick();
        idle();
        int order = server.lastOrder();
        assertEquals(server.apiBase().replace("/api/", "/pay/") + order + "?type=1&amount=300",
                qr(dialogWith(R.id.iv_scan_qr_pay).findViewById(R.id.iv_scan_qr_pay)));
        page.pause().resume(); // the pay dialog still shows: the page timer stays paused
        advance(24);
        assertEquals("CCCCCD", payState());
        // Another 68 s (92 in all) and the page is still open, because its timer stays paused
        // while the pay dialog shows.
        advance(68);
        assertFalse(a.isFinishing());
        server.markPaid(order);
        advance(4);
        // After payment the pick is reported, the door of cell 6 opens, and the server clears the
        // holder of that cell.
        waitFor(() -> server.lastRequest("DoPickByUser") != null);
        assertTrue(SerialPort.boardFrames.contains(Commands.getCommand("1,6")));
        assertEquals("0006格口已开门，请取出物品后关好柜门\n", texts(dialogWith(R.id.tv_scan_qr_success_info).findViewById(R.id.tv_scan_qr_success_info)));
        idle();
        assertFalse(server.cell(6).has("Holder"));
    }
}
