/*
 * Drives the channel's pay, product, goods and preregister-award calls against a local order
 * server and a store whose products, paid flag, awards and purchases each test sets. It then
 * checks the callbacks, the orders the server got, the store's purchases and the logged events.
 * initAndLogin runs before every test, so each one starts logged in, with gem_1 known as a store
 * product and vip_1 as a store subscription. Some tests start calls with a bare Captor and step
 * the main looper by hand to place a second call between an order request and its answer. They
 * then check which callback is answered and how many orders reach the server.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.PayResult;
import com.bytedance.ttgame.module.pay.api.PayServiceStandIn;
import com.bytedance.ttgame.module.pay.api.ProductInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.pay.RocketProductInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PayJobsTest extends ChannelTestBase {

    @Before
    public void initAndLogin() {
        init();
        // Logging in comes first because pay fails with "not login" otherwise, as
        // failedOrdersReportTheirCode shows after logout.
        run((Captor<UserInfoResult> c) -> channel.loginNoUI(activity, 1, c));
        // The server flag follows the store map each id goes into: gem_1, flagged false, is a
        // store product, and vip_1, flagged true, is a store subscription.
        server.products.put("gem_1", false);
        server.products.put("vip_1", true);
        // Micros are the price times a million, so 4990000 is $4.99. Orders later send it as 499,
        // in hundredths.
        store().products.put("gem_1", new ProductInfo("gem_1", "$4.99", "USD", 4990000));
        store().subscriptions.put("vip_1", new ProductInfo("vip_1", "$9.99", "USD", 9990000));
    }

    /**
     * The 500 here is what reaches the store order when no store price is cached, as the first
     * test checks.
     */
    private static RocketPayInfo gem() {
        return new RocketPayInfo("gem_1", 500, "role1", "s1");
    }

    /**
     * Runs one pay call and gives back the Captor that got its result.
     */
    private Captor<RocketPayResult> pay(RocketPayInfo payInfo) {
        return run(c -> channel.pay(activity, payInfo, c));
    }

    @Test
    public void payMakesTheOrderAndAnswersUnpaidUntilPaid() {
        // The store answers unpaid while its paid flag is false, but the failure still carries the
        // product and the order id the store received.
        Captor<RocketPayResult> unpaid = pay(gem());
        assertEquals(PayServiceStandIn.UNPAID, unpaid.failure.code);
        assertEquals("gem_1", unpaid.failure.gameProductId);
        // purchases keeps each order the store got, in call order, so index 0 belongs to this pay
        // and index 1 to the next one.
        I18nPayInfo order = store().purchases.get(0);
        assertEquals(order.getOrderId(), unpaid.failure.gameOrderId);
        assertEquals(500, order.getPrice());
        assertTrue(AppLogContext.getInstance().getEvents().toString().contains("gsdk_pay_failed"));

        // Once paid is set, the next pay is a new order and succeeds with code 0.
        store().paid = true;
        Captor<RocketPayResult> paid = pay(gem());
        assertEquals(0, paid.success.code);
        assertEquals(store().purchases.get(1).getOrderId(), paid.success.gameOrderId);
    }

    @Test
    public void homeFillsThePriceCacheThatOrdersUse() {
        channel.initOnHomeActivity(activity);
        // The product query only shows up after two seconds of main-looper time have run. The test
        // then waits until the store has been asked for vip_1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> store().queried.contains("vip_1"));

        pay(gem());
        Map<String, String> order = server.orders.get(0);
        // With the cache filled, 4990000 micros become 499 and go out as actually_price with USD.
        // The store order is then priced 499 instead of gem()'s 500.
        assertEquals("499", order.get("actually_price"));
        assertEquals("USD", order.get("actually_currency"));
        assertEquals(499, store().purchases.get(0).getPrice());
    }

    @Test
    public void orderWithoutCachedPriceRefetchesForTheNextOne() {
        // The first pay finds no cached price, sends no actually_price and sets off a fetch of
        // gem_1, which the second pay then uses.
        pay(gem());
        assertFalse(server.orders.get(0).containsKey("actually_price"));
        await(() -> store().queried.contains("gem_1"));
        pay(gem());
        assertEquals("499", server.orders.get(1).get("actually_price"));
    }

    @Test
    public void queryProductsGivesTheStoreDetails() {
        // An array lets the anonymous callback hand out its list. The assertions run right after
        // the call, so onSuccess must have run before queryProducts returns.
        List<RocketProductInfo>[] found = new List[1];
        channel.queryProducts(Arrays.asList("gem_1", "unknown"), new IQueryProductsCallback() {
            @Override
            public void onSuccess(List<RocketProductInfo> products) {
                found[0] = products;
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        // "unknown" has no store entry, so only gem_1 comes back, with the store's price text and
        // micros.
        assertEquals(1, found[0].size());
        assertEquals("$4.99", found[0].get(0).price);
        assertEquals(4990000, found[0].get(0).priceAmountMicros);
    }

    @Test
    public void extraPayResultsReachTheRegisteredCallback() {
        Captor<RocketPayResult> extra = new Captor<>();
        // Purchases the store finishes outside any pay call go to this callback. They fail as
        // unpaid until paid is set.
        channel.registerExtraPayCallback(extra);
        store().finishPendingPurchase("O9", "gem_1");
        assertEquals(PayServiceStandIn.UNPAID, extra.failure.code);
        store().paid = true;
        store().finishPendingPurchase("O10", "gem_1");
        assertEquals("O10", extra.success.gameOrderId);
    }

    private void goods() {
        // act1 lists gem_1 with goods_type 1, and vip_1 and gem_1x with goods_type 3, all priced
        // 1. gem_1x gets a store product entry but no subscription entry.
        server.activityGoods.put("act1", Arrays.asList(
                Map.of("product_id", "gem_1", "goods_type", 1, "price", 1),
                Map.of("product_id", "vip_1", "goods_type", 3, "price", 1),
                Map.of("product_id", "gem_1x", "goods_type", 3, "price", 1)));
        store().products.put("gem_1x", new ProductInfo("gem_1x", "$1.00", "USD", 1000000));
    }

    @Test
    public void goodsOfAnActivityAsTheServerGivesThem() {
        goods();
        // Without currency adaptation, the server's goods come back as given: all three, priced 1,
        // with no currency.
        RocketGoods result = run((Captor<RocketGoods> c) -> channel.queryGoods(activity, new QueryGoodsParams("act1", false), c)).success;
        assertEquals(3, result.getRocketGoods().goods.size());
        assertEquals(1, result.getRocketGoods().goods.get(0).price);
        assertNull(result.getRocketGoods().goods.get(0).currencyType);
    }

    @Test
    public void goodsWithCurrencyAdaptationSplitSubscriptionsAndUseHundredths() {
        goods();
        // With adaptation, gem_1 (type 1) takes its product price, so 4990000 micros give 499 and
        // "$4.99". vip_1 (type 3) takes its subscription price, 999 in USD. gem_1x is type 3 with
        // only a product entry, so it keeps the server's 1.
        List<RocketGoods.Goods> merged = run((Captor<RocketGoods> c) -> channel.queryGoods(activity, new QueryGoodsParams("act1", true), c))
                .success.getRocketGoods().goods;
        assertEquals(499, merged.get(0).price);
        assertEquals("$4.99", merged.get(0).priceDesc);
        assertEquals(999, merged.get(1).price);
        assertEquals("USD", merged.get(1).currencyType);
        assertEquals("a subscription is not priced from the products", 1, merged.get(2).price);
    }

    /** Waits until an answer is queued on the main looper, without running it. */
    private static void awaitAnswerQueued() {
        // Running what is already queued first means the loop below waits only for a task posted
        // later from another thread, such as an HTTP answer.
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 5000;
        // The looper stays idle until something is posted. The test fails after five seconds of
        // waiting.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.yield();
        }
    }

    @Test
    public void goodsAskedForAgainBeforeTheAnswerGoToTheNewCallOnly() {
        goods();
        server.activityGoods.put("act2", Arrays.asList(Map.of("product_id", "gem_1", "goods_type", 1, "price", 2)));
        Captor<RocketGoods> first = new Captor<>();
        // The act1 answer is queued but not yet run when the act2 query starts. After that, only
        // the newer call is answered, so first never gets the three act1 goods.
        channel.queryGoods(activity, new QueryGoodsParams("act1", false), first);
        awaitAnswerQueued();
        Captor<RocketGoods> second = run(c -> channel.queryGoods(activity, new QueryGoodsParams("act2", false), c));
        settle();
        assertEquals(0, first.calls);
        assertEquals(1, second.success.getRocketGoods().goods.size());
    }

    @Test
    public void goodsThatAreNotASuccessOrHaveNoneFail() throws Exception {
        // An activity id the server does not know fails with -1.
        Captor<RocketGoods> unknown = run(c -> channel.queryGoods(activity, new QueryGoodsParams("none", false), c));
        assertEquals(-1, unknown.failure.code);

        // A success answer that carries no data fails with code 0 and gives no success result.
        HttpServer odd = answerWith(200, "{\"code\":0,\"message\":\"success\"}");
        Captor<RocketGoods> empty = run(c -> channel.queryGoods(activity, new QueryGoodsParams("act1", false), c));
        odd.stop(0);
        assertEquals(0, empty.failure.code);
        assertNull(empty.success);
    }

    @Test
    public void preregisterAwardsAreClaimedWhenThereAreSome() {
        // With no awards in the store, the claim fails with 1001 and sends no order, which is why
        // the claimed award's order is at index 1.
        Captor<RocketPayResult> none = run(c -> channel.receivePreregisterAwards(activity, gem(), c));
        assertEquals(1001, none.failure.code);

        store().preregisterAwards.add("award_1");
        Captor<RocketPayResult> unpaid = run(c -> channel.receivePreregisterAwards(activity, gem(), c));
        assertEquals(PayServiceStandIn.UNPAID, unpaid.failure.code);
        store().paid = true;
        Captor<RocketPayResult> claimed = run(c -> channel.receivePreregisterAwards(activity, gem(), c));
        assertEquals("award_1", claimed.success.gameProductId);
        // The claim orders the award's product rather than gem_1, and the award leaves the store
        // once claimed.
        assertEquals("award_1", server.orders.get(1).get("product_id"));
        assertTrue(store().preregisterAwards.isEmpty());
    }

    @Test
    public void awardClaimedWhileAPayIsOrderingKeepsThatPayGuarded() {
        store().preregisterAwards.add("award_1");
        Captor<RocketPayResult> award = new Captor<>();
        // The award's order answer is queued. pay then starts its own order, and running one
        // looper task delivers the award's unpaid result while first is still ordering.
        channel.receivePreregisterAwards(activity, gem(), award);
        awaitAnswerQueued();
        Captor<RocketPayResult> first = new Captor<>();
        channel.pay(activity, gem(), first);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(PayServiceStandIn.UNPAID, award.failure.code);

        Captor<RocketPayResult> second = new Captor<>();
        // Finishing the award does not clear first's ordering state: second gets no callback, only
        // two orders reach the server, and first ends unpaid.
        channel.pay(activity, gem(), second);
        await(() -> first.done() || second.done());
        settle();
        assertEquals(0, second.calls);
        assertEquals(2, server.orders.size());
        assertEquals(PayServiceStandIn.UNPAID, first.failure.code);
    }

    @Test
    public void releaseDropsLateResultsAndThePendingFetch() {
        Captor<RocketPayResult> late = new Captor<>();
        channel.pay(activity, gem(), late);
        channel.initOnHomeActivity(activity);
        // onRelease comes right after pay and the home entry. Over three seconds of looper time,
        // the pay result is never delivered and the home product fetch never reaches the store.
        channel.onRelease();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(0, late.calls);
        assertTrue(store().queried.isEmpty());
    }

    @Test
    public void secondPayWhileOrderingIsIgnoredAndNullPayInfoFails() {
        Captor<RocketPayResult> first = new Captor<>();
        Captor<RocketPayResult> second = new Captor<>();
        channel.pay(activity, gem(), first);
        // The second pay starts while the first order is in flight. It gets no callback at all,
        // and only one order reaches the server.
        channel.pay(activity, gem(), second);
        await(first::done);
        settle();
        assertEquals(0, second.calls);
        assertEquals(1, server.orders.size());

        // A null payInfo fails with -1 and "empty request".
        Captor<RocketPayResult> empty = pay(null);
        assertEquals(-1, empty.failure.code);
        assertEquals("empty request", empty.failure.message);
    }

    @Test
    public void failedOrdersReportTheirCode() throws Exception {
        run((Captor<UserInfoResult> c) -> channel.logout(activity, c));
        Captor<RocketPayResult> notLoggedIn = pay(gem());
        assertEquals(-1, notLoggedIn.failure.code);
        assertEquals("not login", notLoggedIn.failure.message);

        // HTTP 500 from the order server gives -2. A success answer whose data is not an order
        // gives -40001, and none of these failures reaches the store.
        HttpServer odd = answerWith(500, "");
        assertEquals(-2, pay(gem()).failure.code);
        odd.stop(0);
        odd = answerWith(200, "{\"code\":0,\"message\":\"success\",\"data\":\"not an order\"}");
        Captor<RocketPayResult> blocked = pay(gem());
        odd.stop(0);
        assertEquals(-40001, blocked.failure.code);
        assertTrue(store().purchases.isEmpty());
    }

    @Test
    public void code206CountsAsACancel() {
        // The pay service registered here fails every pay with 206. The channel passes 206 through
        // and logs gsdk_google_pay_monitor for gem_1 with status 2.
        ModuleManager.INSTANCE.register(IPayService.class, new PayServiceStandIn() {
            @Override
            public void pay(Context context, I18nPayInfo payInfo, ICallback<PayResult> callback) {
                callback.onFailed(new PayResult(206, "cancelled", payInfo.getOrderId(), payInfo.getProductId()));
            }
        });
        assertEquals(206, pay(gem()).failure.code);
        String events = AppLogContext.getInstance().getEvents().toString();
        assertTrue(events, events.contains("gsdk_google_pay_monitor {\"product_id\":\"gem_1\""));
        // (?s) lets .* cross lines, while [^\n]* keeps the status on the same event line as the
        // monitor name.
        assertTrue(events, events.matches("(?s).*gsdk_google_pay_monitor [^\\n]*\"status\":2.*"));
    }
}
