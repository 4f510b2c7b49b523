/*
 * Hosts four tabbed fragments behind a bottom menu, keeps the menu icon and label of the shown tab
 * highlighted, and on start logs in again silently from credentials kept in preferences. onMenu,
 * wired from the layout, maps a clicked menu item to an index in currentIndex. setNavigator turns
 * that index into highlighted views and a fragment switch through FragmentNavigator. autoLogin
 * posts the saved credentials and hands the parsed user to App, which persists it for the rest of
 * the app. Back presses are intercepted for a double-press exit, and activity results are
 * forwarded to the Quanzi fragment.
 */
package com.garlaza.qingsu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlaza.qingsu.adapter.MainFragmentAdapter;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.FragmentQuanzi;
import com.alibaba.fastjson.JSON;
import com.aspsine.fragmentnavigator.FragmentNavigator;
import com.github.support.util.Preference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private ImageView iv_menu_home;
    private ImageView iv_menu_minsu;
    private ImageView iv_menu_quanzi;
    private ImageView iv_menu_mine;

    private TextView tv_menu_home;
    private TextView tv_menu_minsu;
    private TextView tv_menu_quanzi;
    private TextView tv_menu_mine;

    /**
     * Index of the shown tab, 0 to 3 in the menu order home, minsu, quanzi, mine; onMenu writes it
     * and setNavigator reads it.
     */
    private int currentIndex = 0;
    private FragmentNavigator mNavigator;//fragment创建导航器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initViews();

        // The navigator gets its adapter, container and default tab before its onCreate receives
        // savedInstanceState.
        mNavigator = new FragmentNavigator(getSupportFragmentManager(), new MainFragmentAdapter(), R.id.realcontent);
        mNavigator.setDefaultPosition(currentIndex);
        mNavigator.onCreate(savedInstanceState);

        currentIndex = 0;
        // Must run after the navigator is built, since setNavigator ends with showFragment.
        setNavigator();

        autoLogin();
    }

    private void initViews() {
        iv_menu_home = (ImageView) findViewById(R.id.iv_menu_home);
        iv_menu_minsu = (ImageView) findViewById(R.id.iv_menu_minsu);
        iv_menu_quanzi = (ImageView) findViewById(R.id.iv_menu_quanzi);
        iv_menu_mine = (ImageView) findViewById(R.id.iv_menu_mine);

        tv_menu_home = (TextView) findViewById(R.id.tv_menu_home);
        tv_menu_minsu = (TextView) findViewById(R.id.tv_menu_minsu);
        tv_menu_quanzi = (TextView) findViewById(R.id.tv_menu_quanzi);
        tv_menu_mine = (TextView) findViewById(R.id.tv_menu_mine);
    }

    /**
     * Click handler for the four menu containers; an unrecognised id falls back to index 0, and
     * clicking the tab already shown does nothing.
     */
    public void onMenu(View v) {
        int index = 0;
        switch (v.getId()) {
            case R.id.ll_menu_home:
                index = 0;
                break;
            case R.id.ll_menu_minsu:
                index = 1;
                break;
            case R.id.ll_menu_quanzi:
                index = 2;
                break;
            case R.id.ll_menu_mine:
                index = 3;
                break;
            default:
                break;
        }

        if (currentIndex != index) {
            currentIndex = index;
            setNavigator();
        }
    }

    /**
     * All eight views are cleared first so that only one icon and label pair stays selected; an
     * index outside 0 to 3 leaves none selected but is still passed to showFragment.
     */
    private void setNavigator() {
        iv_menu_home.setSelected(false);
        iv_menu_minsu.setSelected(false);
        iv_menu_quanzi.setSelected(false);
        iv_menu_mine.setSelected(false);

        tv_menu_home.setSelected(false);
        tv_menu_minsu.setSelected(false);
        tv_menu_quanzi.setSelected(false);
        tv_menu_mine.setSelected(false);

        switch (currentIndex) {
            case 0:
                iv_menu_home.setSelected(true);
                tv_menu_home.setSelected(true);
                break;
            case 1:
                iv_menu_minsu.setSelected(true);
                tv_menu_minsu.setSelected(true);
                break;
            case 2:
                iv_menu_quanzi.setSelected(true);
                tv_menu_quanzi.setSelected(true);
                break;
            case 3:
                iv_menu_mine.setSelected(true);
                tv_menu_mine.setSelected(true);
                break;
            default:
                break;
        }

        mNavigator.showFragment(currentIndex);
    }

    /**
     * Time of the last back press that showed the exit hint; because it starts at 0, the first
     * press always shows the hint.
     */
    private long mExitTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only the back key's ACTION_DOWN is intercepted; its ACTION_UP and all other keys go to
        // the default dispatch. Example: a press at 10000 ms shows the hint, a second at 11500 ms
        // (1500 ≤ 2000) exits, and one at 12500 ms instead shows the hint again and restarts the
        // window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次返回退出!", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The fragment is looked up by a tag equal to its simple class name, so results reach it
        // only if it was added under that tag.
        Fragment f = getSupportFragmentManager().findFragmentByTag(FragmentQuanzi.class.getSimpleName());
        // 圈子页可能尚未创建
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Chooses the login call by the saved tag_lostlogin value: 100 sends tag_username and
     * tag_password as account and password, 200 sends them as l_type and openid, and any other
     * value, including the default 300 when none is saved, clears the stored user.
     */
    private void autoLogin(){
        int type= Preference.get(this,"tag_lostlogin",300);
        String  name=Preference.get(this,"tag_username");
        String  pass=Preference.get(this,"tag_password");
        if (type==100){
            Map<String,String> param = new HashMap<>();
            param.put("account",name);
            param.put("password",pass);
            Http.post("https://www.lodging.example/api/login.php",param,new HttpListener(){
                @Override
                public void onReturn(JSONObject ret) {
                    // A failed getString (no userinfo key) or a parse error lands in the catch and
                    // only shows a toast; setUser is not reached, so the previously stored user is
                    // left as it was.
                    try {
                        User user= JSON.parseObject(ret.getString("userinfo"),User.class);
                        App app= (App) getApplication();
                        app.setUser(user);

                    }catch (Exception e){
                        Toast.makeText(MainActivity.this, "自动登录失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else if(type==200){
            Map<String,String> param = new HashMap<>();
            param.put("l_type",name);
            param.put("openid",pass);
            Http.post("https://www.lodging.example/api/open_login.php",param,new HttpListener(){
                @Override
                public void onReturn(JSONObject ret) {
                    try {
                        User user= JSON.parseObject(ret.getString("userinfo"),User.class);
                        App app= (App) getApplication();
                        app.setUser(user);
                    }catch (Exception e){
                        Toast.makeText(MainActivity.this, "自动登录失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            ((App) getApplication()).setUser(null);
        }
    }

}
