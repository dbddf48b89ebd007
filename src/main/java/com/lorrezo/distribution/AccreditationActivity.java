/*
 * Shows the accreditation screen, where the user can open a photo-picker popup over a dimmed
 * window and tap rows that each start a separate editing activity. The popup and its click
 * listener share the menuWindow field, so the listener always dismisses the window most recently
 * built by changeTouX. No data is passed to or returned from the started screens.
 */
package com.lorrezo.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lorrezo.distribution.widget.SelectPicPopupWindow;

/**
 * 认证界面
 */
public class AccreditationActivity extends AppCompatActivity {
    /**
     * Rebuilt on every changeTouX call and null until the first one.
     */
    SelectPicPopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accreditation);
    }

    /**
     * 修改头像事件
     * @param view
     */

    public void changeTouX(View view){
      menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
        //显示窗口
        View viewParent = findViewById(R.id.accredition);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Lowers the window alpha to 0.7 so the screen behind the popup looks dimmed.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // Anchored to the accredition view, the popup sits at the bottom edge, centered
        // horizontally, with no offset.
        menuWindow.showAtLocation(viewParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        public void onClick(View v) {
            // Every item click closes the popup first. The switch has only a default branch, so
            // nothing else happens.
            menuWindow.dismiss();
            switch (v.getId()) {
                default:
                    break;
            }
        }

    };
    /**
     * The View parameter lets this serve as a click handler. It ignores the view and closes the
     * activity.
     */
    public void finish(View view){
        finish();
    }
    /**
     * Chooses the target screen by the clicked view's id. Ids that are not listed start nothing.
     */
    public void next(View view){
        switch (view.getId()){
            case R.id.toNickName:
                //更换昵称
                Intent intent1 = new Intent(AccreditationActivity.this,XiugainichengActivity.class);
                startActivity(intent1);
                break;
            case R.id.toPhoneNumber:
                //更换电话号码
                Intent intent2 = new Intent(AccreditationActivity.this,LianxidianhuaActivity.class);
                startActivity(intent2);
                break;
            case R.id.toGuaKao:
                //绑定骑手挂靠
                Intent intent3 = new Intent(AccreditationActivity.this,IfGuaDiaoActivity.class);
                startActivity(intent3);
                break;
            case R.id.toCName:
                //更换真实姓名
                Intent intent4 = new Intent(AccreditationActivity.this,GongSiNameActivity.class);
                startActivity(intent4);
                break;
            case R.id.toCAddress:
                //更换真实地址
                Intent intent5 = new Intent(AccreditationActivity.this,GongSiDizhiActivtiy.class);
                startActivity(intent5);
                break;
            case R.id.nextArea:
                //更换省市区
                Intent intent6 = new Intent(AccreditationActivity.this,XuanzesuozaishengActivity.class);
                startActivity(intent6);
                break;
        }
    }
}
