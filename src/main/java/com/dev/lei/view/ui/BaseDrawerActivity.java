/*
 * Puts every subclass screen inside a drawer layout. The subclass layout is swapped for
 * activity_drawer, the main container and both side pages are looked up, and the subclass layout
 * is then inflated into the main container.
 */
package com.dev.lei.view.ui;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dev.lei.R;

//抽屉栏Activity
public abstract class BaseDrawerActivity extends BaseActivity {

    protected FrameLayout mainContainer;
    protected LinearLayout leftPage;
    protected LinearLayout rightPage;
    protected DrawerLayout drawerLayout;

    @Override
    protected void setContentLayout(int layoutId) {
        super.setContentLayout(R.layout.activity_drawer);

        mainContainer = findView(R.id.fl_main);
        leftPage = findView(R.id.page_left);
        rightPage = findView(R.id.page_right);
        drawerLayout = findView(R.id.drawerRootLayout);

        // A layoutId of 0 or less leaves the main container empty.
        if (layoutId > 0) {
            LayoutInflater.from(this).inflate(layoutId, mainContainer);
        }
    }
}
