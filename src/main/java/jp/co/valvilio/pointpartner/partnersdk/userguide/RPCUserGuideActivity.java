/*
 * Hosts the user guide. onCreate sets up the toolbar and a ViewPager whose pages come from
 * UserGuidePagerAdapter, and links the pager to a circle indicator. The page fragments report
 * button presses through handleButtonClick, which either turns the page or finishes with RESULT_OK
 * and a button-number extra. The close menu item finishes without setting a result.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.utility.RPCCircleIndicator;

/**
 * Shows the user guide pages and returns the button the user chose to the caller.
 */
public class RPCUserGuideActivity extends AppCompatActivity implements OnButtonClickListener {

  /**
   * Set in onCreate, and handleButtonClick reads it, so button handling depends on onCreate having
   * run.
   */
  private ViewPager viewPager;

  @Override
  public final void onCreate(final Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.rpcsdk_activity_user_guide);

    final Toolbar toolbar = findViewById(R.id.rpcsdk_user_guide_toolbar);
    setSupportActionBar(toolbar);

    final ActionBar actionBar = getSupportActionBar();

    // getSupportActionBar can return null. Hiding the title leaves the toolbar without the
    // activity title.
    if(actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
    }

    this.viewPager = findViewById(R.id.rpcsdk_user_guide_pager);
    final UserGuidePagerAdapter adapter = new UserGuidePagerAdapter(getSupportFragmentManager());
    this.viewPager.setAdapter(adapter);

    final RPCCircleIndicator indicator = findViewById(R.id.rpcsdk_user_guide_indicator);
    indicator.setViewPager(this.viewPager);

  }

  @Override
  public final boolean onCreateOptionsMenu(final Menu menu) {

    final MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.rpcsdk_main, menu);
    return true;

  }

  @Override
  public final boolean onOptionsItemSelected(final MenuItem item) {

    final int id = item.getItemId();

    if (id == R.id.rpsdk_action_close) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);

  }

  /**
   * Handles a user guide button: 1 moves to the second page,
   * 3 and 2 finish with button 1 or 2 as result.
   * @param buttonCode code of the pressed button
   */
  public final void handleButtonClick(final int buttonCode) {

    // Code 1 comes from page 1's next button and shows page index 1. Codes 3 (login) and 2
    // (register) finish with result extras 1 and 2. Any other code is ignored.
    if(buttonCode==1){
      this.viewPager.setCurrentItem(1);
    }else if(buttonCode==3){
      final Intent intent = new Intent();
      intent.putExtra("rakuten.pointcard.intent.extra.BUTTON", 1);
      setResult(RESULT_OK,intent);
      finish();
    }else if(buttonCode==2){
      final Intent intent = new Intent();
      intent.putExtra("rakuten.pointcard.intent.extra.BUTTON", 2);
      setResult(RESULT_OK,intent);
      finish();
    }
  }

}
