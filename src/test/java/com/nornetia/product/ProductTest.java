package com.nornetia.product;

import android.app.Activity;

import com.nornetia.AppDriver;
import com.nornetia.model.product.ProductPreview;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.product.ProductForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    private AppDriver mDriver;

    @Before
    public void setUp() throws Exception {
        mDriver = new AppDriver();
    }

    @After
    public void tearDown() {
        mDriver.stop();
    }

    @Test
    public void explore() {
        MainActivity main = mDriver.login();
        ProductPreview preview = new ProductPreview();
        preview.id = 501;
        preview.name = "Summer";
        main.startActivity(GenericActivity.newInstance(GenericActivity.GenericType.PRODUCT, ProductForm.createBundle(preview)));
        Activity page = mDriver.next(main);
        mDriver.runUntil(() -> false, 3000);
        System.out.println("SCREEN\n" + AppDriver.screen(page));
        System.out.println("RECEIVED\n" + String.join("\n", mDriver.mServer.getReceived()));
    }
}
