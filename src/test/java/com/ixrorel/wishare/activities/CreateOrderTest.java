/*
 * Drives the order form against the ApiServer backend, from input to payment. product loads the
 * app config and the shop's products the way the app does and returns one by id; order creates an
 * order directly through the request; openFormScreen builds the form and waits for its content.
 * Every sub-screen is opened from the form's latest for-result intent, and its result is passed
 * back with receiveResult. Steps must therefore follow the order in which the form starts them, as
 * pickPhoto does across the picker, system picker and crop screens. Tests then check the stored
 * order on the backend: price, content JSON, uploaded photo URLs and shipping address.
 */
package com.ixrorel.wishare.activities;

import static com.ixrorel.wishare.ServerTest.lastToast;
import static com.ixrorel.wishare.activities.user.UserFlowTest.nextForResult;
import static com.ixrorel.wishare.activities.user.UserFlowTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.beans.OrderDetailBean;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.widgets.SelectImageWidget;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import app.data.NumberFormatter;
import app.network3.HttpManager;
import app.request.ConfigRequest;
import app.request.OrderCreateRequest;
import app.request.ProductsByShopRequest;
import json.GsonHolder;

/**
 * J19, J20, J25, J26: a video order is filled in (greeting template, coupon, photo, shipping
 * address), created on the server and handed to the payment screen; a business order sends its
 * credential photos; an empty required field is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest extends ServerTest {

    /**
     * The shop's products as the app loads them; the app's config (coupons on) as its start loads it.
     */
    static ProductBean product(String productId) {
        // The config is loaded first so the coupon entry is enabled, as it is after the app's
        // start.
        HttpManager.getInstance().subscribeRequestDefault(new ConfigRequest());
        ProductsByShopRequest request = new ProductsByShopRequest();
        request.addParam("shopId", "s101");
        HttpManager.getInstance().subscribeRequestDefault(request);
        for (ProductBean product : request.getResponse().getData()) {
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        // Fails with the missing id as its message when shop s101 has no such product.
        throw new AssertionError(productId);
    }

    static OrderBean order() {
        return order("s1011");
    }

    /**
     * An order of the signed-in user for a product of shop s101, created the way the order form
     * creates it (s1012 with its shipping address).
     */
    static OrderBean order(String productId) {
        OrderCreateRequest request = new OrderCreateRequest();
        request.addParam("shopId", "s101");
        request.addParam("productId", productId);
        // Only s1012 takes a shipping address, so only its request sends the goods fields.
        if (productId.equals("s1012")) {
            request.addParam("goodsName", "张三");
            request.addParam("goodsMobile", "13900000000");
            request.addParam("goodsAddress", "北京市朝阳区");
        }
        request.addParam("from", "小雨");
        request.addParam("to", "妈妈");
        request.addParam("mobile", "13800000001");
        request.addParam("require", "生日快乐");
        // The response is read right after the call, so the order has been created by the time it
        // returns.
        HttpManager.getInstance().subscribeRequestDefault(request);
        return request.getResponse().getData();
    }

    static CreateOrderActivity openForm(ProductBean product) throws Exception {
        return openFormScreen(product).get();
    }

    static ActivityController<CreateOrderActivity> openFormScreen(ProductBean product) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class).putExtra("product", product);
        ActivityController<CreateOrderActivity> screen = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup();
        // The form's layout arrives asynchronously; the buy button exists only once it is built.
        waitFor(() -> screen.get().findViewById(R.id.btn_buy_quickly) != null);
        return screen;
    }

    /**
     * Picks a photo through the picker and the crop screen for the request the form just started.
     */
    static void pickPhoto(Activity form) throws Exception {
        // The form's pending request must be for the picker; the picker in turn starts the system
        // picker, whose result is supplied here.
        Intent toPicker = nextForResult(form);
        MatisseActivity picker = open(toPicker, MatisseActivity.class);
        Intent system = nextForResult(picker);
        // A fresh name per call keeps the two photos of the business order in separate files; the
        // image is 64 by 48 pixels.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The photo's file URI comes back as the system picker's result, and the picker's own
        // result then goes to the form.
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The form starts the crop screen only once it has the picker's result, so this lookup
        // must follow the receiveResult above.
        Intent toCrop = nextForResult(form);
        UCropActivity crop = open(toCrop, UCropActivity.class);
        shadowOf(form).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /**
     * Throws if the id is missing or does not name an EditText.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void videoOrderIsCreatedWithTemplateCouponPhotoAndAddressThenPaid() throws Exception {
        signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The loaded bean is set to type 1 here; left as loaded, as in the business test, s1012
        // gives a form without a recipient field.
        ProductBean product = product("s1012");
        product.setType(1);
        ActivityController<CreateOrderActivity> screen = openFormScreen(product);
        CreateOrderActivity form = screen.get();
        // The order mobile starts as the signed-in account's number; it is changed here to check
        // that it survives the template screen.
        assertEquals("13800000001", ((TextView) form.findViewById(R.id.input_mobile)).getText().toString());
        type(form, R.id.input_from, "小雨");
        type(form, R.id.input_to, "妈妈");
        type(form, R.id.input_mobile, "13700000000");

        // J26: the template page lists the categories and their greetings, with the names filled in
        form.findViewById(R.id.btn_use_template).performClick();
        // The form is paused and stopped while the template screen is in front, as on a device, so
        // its typed text must come back on restart.
        Intent toTemplates = nextForResult(form);
        screen.pause().stop();
        GreetingsTemplateActivity templates = open(toTemplates, GreetingsTemplateActivity.class);
        // The form passes the order type to the template screen as the string "1".
        assertEquals("1", toTemplates.getStringExtra("type"));
        waitFor(() -> list(templates) != null && list(templates).getChildCount() > 0);
        RecyclerView rows = list(templates);
        // The first greeting has the sender and recipient typed above filled into its text.
        assertEquals("祝小雨生日快乐，妈妈！", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.btn_use).performClick();
        assertTrue(templates.isFinishing());
        shadowOf(form).receiveResult(toTemplates, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        // back on the form, what was typed stays
        screen.restart().resume();
        assertEquals("13700000000", ((TextView) form.findViewById(R.id.input_mobile)).getText().toString());
        assertEquals("祝小雨生日快乐，妈妈！", ((TextView) form.findViewById(R.id.input_requirement)).getText().toString());

        // J25: a discount above the product's limit is cut back, an allowed one comes back in fen
        form.findViewById(R.id.btn_use_coupon).performClick();
        Intent toCoupon = nextForResult(form);
        UseCouponActivity coupon = open(toCoupon, UseCouponActivity.class);
        type(coupon, R.id.et_input, "9");
        // 9 is above the product's maximum discount, so it is refused with a toast and the field
        // is emptied; 3 is then accepted.
        assertEquals("直减金额超过最大额", lastToast());
        assertEquals("", ((TextView) coupon.findViewById(R.id.et_input)).getText().toString());
        type(coupon, R.id.et_input, "3");
        coupon.findViewById(R.id.btn_ok).performClick();
        assertTrue(coupon.isFinishing());
        shadowOf(form).receiveResult(toCoupon, shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
        // The price label drops by the discount in fen: with a display price of 8800, a discount
        // of 3 leaves 8500, formatted by NumberFormatter.
        assertEquals("¥ " + NumberFormatter.formatMoney(product.getDisplayPrice() - 300), ((TextView) form.findViewById(R.id.tv_display_price)).getText().toString());

        ((SelectImageWidget) form.findViewById(R.id.view_select_image)).imageView.performClick();
        pickPhoto(form);
        // The shipping widget has its own input_mobile, and form.findViewById returns the order's
        // field first, so the shipping one is reached through the widget.
        type(form, R.id.input_name, "张三");
        ((EditText) form.findViewById(R.id.widget_shipping_address).findViewById(R.id.input_mobile)).setText("13900000000");
        type(form, R.id.input_address, "北京市朝阳区");

        form.findViewById(R.id.btn_buy_quickly).performClick();
        // The form finishes once the order is created and the payment screen started; that
        // screen's intent carries the order.
        waitFor(form::isFinishing);
        Intent toPay = nextForResult(form);
        OrderBean order = toPay.getParcelableExtra("order");
        assertNotNull(order);
        Map<String, Object> onServer = server.backend().order(order.getOrderId());
        // The server charges the same discounted amount, in fen.
        assertEquals(product.getDisplayPrice() - 300, ((Number) onServer.get("payPrice")).intValue());
        String content = (String) onServer.get("content");
        assertTrue(content, content.contains("\"require\":\"祝小雨生日快乐，妈妈！\"") && content.contains("\"to\":\"妈妈\""));
        List<String> uploaded = server.backend().uploadedKeys();
        // The photo was the last upload, and its file URL is stored in the order content.
        assertTrue(content, content.contains(server.fileUrl(uploaded.get(uploaded.size() - 1))));
        assertEquals("北京市朝阳区", ((Map<?, ?>) onServer.get("goods")).get("address"));
        PayActivity pay = open(toPay, PayActivity.class);
        // The pay screen joins the sender and recipient in its header.
        assertEquals("小雨 送给 妈妈", ((TextView) pay.findViewById(R.id.tv_to)).getText().toString());
    }

    @Test
    public void businessOrderNeedsACredentialPhotoAndSendsTheLicenseMap() throws Exception {
        signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<CreateOrderActivity> screen = openFormScreen(product("s1012"));
        CreateOrderActivity form = screen.get();
        // Left as loaded, s1012 gives a form with no recipient field.
        assertEquals(null, form.findViewById(R.id.input_to));
        type(form, R.id.input_from, "小雨的店");
        type(form, R.id.input_mobile, "13700000000");
        type(form, R.id.input_requirement, "开业大吉");
        type(form, R.id.input_name, "张三");
        ((EditText) form.findViewById(R.id.widget_shipping_address).findViewById(R.id.input_mobile)).setText("13900000000");
        type(form, R.id.input_address, "北京市朝阳区");
        ((SelectImageWidget) form.findViewById(R.id.view_select_image)).imageView.performClick();
        // The form is stopped while the picker is in front and restarted afterwards, to check that
        // typed text is kept.
        screen.pause().stop();
        pickPhoto(form);
        // back from the picker, what was typed stays
        screen.restart().resume();
        assertEquals("13700000000", ((TextView) form.findViewById(R.id.input_mobile)).getText().toString());

        // Counting create calls before the tap lets the test show that a refused tap sends
        // nothing.
        int created = server.calls("/wr/order/create").size();
        form.findViewById(R.id.btn_buy_quickly).performClick();
        // A business order needs a credential photo; without one, the tap only shows a toast.
        assertEquals("请上传一个商业资质", lastToast());
        assertEquals(created, server.calls("/wr/order/create").size());

        ((SelectImageWidget) form.findViewById(R.id.view_select_id_card)).imageView.performClick();
        // The second photo goes to the credential slot.
        pickPhoto(form);
        form.findViewById(R.id.btn_buy_quickly).performClick();
        waitFor(form::isFinishing);
        OrderBean order = nextForResult(form).getParcelableExtra("order");
        String content = (String) server.backend().order(order.getOrderId()).get("content");
        List<String> uploaded = server.backend().uploadedKeys();
        // The entries n - 1 and n - 2 are the two latest uploads: the order photo and the
        // credential.
        int n = uploaded.size();
        OrderDetailBean detail = GsonHolder.getGson().fromJson(content, OrderDetailBean.class);
        // The license map holds exactly one entry, under "ic".
        assertEquals(Collections.singleton("ic"), detail.getLicense().keySet());
        // the photos upload side by side, so either may have been stored first
        assertEquals(new HashSet<>(Arrays.asList(server.fileUrl(uploaded.get(n - 1)), server.fileUrl(uploaded.get(n - 2)))),
                new HashSet<>(Arrays.asList(detail.getImgs(), detail.getLicense().get("ic"))));
    }

    @Test
    public void videoOrderWithoutARecipientIsRefused() throws Exception {
        signIn("13800000001");
        CreateOrderActivity form = openForm(product("s1011"));
        type(form, R.id.input_from, "小雨");
        type(form, R.id.input_requirement, "生日快乐");
        // The buy button looks active even without a recipient, since the check happens only on
        // the tap.
        assertTrue(form.findViewById(R.id.btn_buy_quickly).isSelected());
        int created = server.calls("/wr/order/create").size();
        form.findViewById(R.id.btn_buy_quickly).performClick();
        assertEquals("请填写要送给谁", lastToast());
        assertFalse(form.isFinishing());
        // No create call was made, and the form stays open.
        assertEquals(created, server.calls("/wr/order/create").size());
    }

    static RecyclerView list(GreetingsTemplateActivity templates) {
        // findViewById returns the first list_view under the pager, searched depth first. It is
        // null until the pager has built a page, hence the null check in the test's wait.
        return templates.findViewById(R.id.view_pager).findViewById(R.id.list_view);
    }
}
