/*
 * Shows the backpack screen: initView sets up the header and fills a vertical RecyclerView,
 * through GoodTypeAdapter, with 100 generated labels from 商品0 to 商品99. Tapping any row, whatever
 * its position, opens a detail dialog that is created on the first tap and reused afterwards.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.push.R;
import com.fenrora.quqianshou.adapter.GoodTypeAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.widget.MarketDetailDialog;

import java.util.ArrayList;

public class MarketPackageActivity extends BaseActivity implements UserView {

    GoodTypeAdapter adapter;
    ArrayList<String> mList;


    MarketDetailDialog marketDetailDialog;

    @Override
    protected void setFitsSystemWindows(boolean opes) {
        // Like the market screen, this always forwards false regardless of the argument.
        super.setFitsSystemWindows(false);
    }

    /*
     * intent数据
     * */
    public static void startActivity(Context context){
         Intent intent = new Intent(context, MarketPackageActivity.class);
         context.startActivity(intent);
    }

    @Override
    public void parseIntent(){}

    @Override
    public int layoutResId(){ return com.fenrora.quqianshou.R.layout.activity_market_package; }

    @Override
    public void initView(){
        findViewById(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("我的背包");

        mList = new ArrayList<>();
        // The list is rebuilt on each initView call; index i gives the label 商品i, so position 5
        // shows 商品5.
        for (int i = 0; i < 100; i++) {
            mList.add("商品" + i);
        }
        adapter = new GoodTypeAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The row position is ignored, so every row opens the same dialog.
                showMarketDetail();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    //弹出商品详情对话框
    private void showMarketDetail(){
        // Built once with the shared dialog style and kept in the field; setDataAndEvent is called
        // on every tap.
        if(marketDetailDialog == null){
            marketDetailDialog = new MarketDetailDialog(MarketPackageActivity.this,com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        marketDetailDialog.setDataAndEvent();
    }





    /**
     * Empty UserView callbacks: results passed here are dropped.
     */
    @Override
    public void success(int i, Object obj) {

    }

    @Override
    public void failed(String s) {

    }


}
