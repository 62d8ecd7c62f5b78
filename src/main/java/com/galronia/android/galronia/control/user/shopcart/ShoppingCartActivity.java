package com.galronia.android.galronia.control.user.shopcart;

import android.os.Bundle;

import com.galronia.android.galronia.R;
import com.galronia.android.galronia.control.BaseActivity;

/**
 * Hosts ShoppingCartFragment outside the main tabs, so the fragment shows its back view, which
 * closes this screen.
 */
public class ShoppingCartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        setDefaultFragment(ShoppingCartFragment.newInstance(0), R.id.shopping_cart_frame);
    }
}
