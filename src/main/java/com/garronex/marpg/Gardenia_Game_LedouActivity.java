/*
 * Bridges the game's MofangAPI layer to the Skynet SDK. onCreate starts Skynet with two keys from
 * Config and registers this activity as the login, common, events and pay handler. Login requests,
 * login retries and account management all call login(), which shows Skynet's login view and
 * forwards the returned open id, session id and game id to the login delegate as name-value pairs.
 * onLoginCompleted stores the server and identity ids, and onPay later packs them with the player
 * name and server address into a pipe-separated string for Skynet's charge page. Exit requests go
 * to GardeniaHelper and then Skynet.
 */
package com.garronex.marpg;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.gardenia.util.AndroidUrlBase64;
import com.mofang.api.ICommonHandler;
import com.mofang.api.IEventsHandler;
import com.mofang.api.ILoginHandler;
import com.mofang.api.IPayHandler;
import com.mofang.api.MofangAPI;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.Config;
import com.talnolor.shell.GardeniaHelper;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.dornero.android.SkynetSns;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Gardenia_Game_LedouActivity extends BaseActivity
	implements ILoginHandler, 
	ICommonHandler, IEventsHandler,IPayHandler { 
    private final String TAG = "game123";
    /**
     * Read once when the activity is constructed; an absent key yields an empty string, which is
     * then handed to SkynetSettings.
     */
    private final String appKey    = Config.instance().getString("QD_Property1", "");
    private final String appSecret = Config.instance().getString("QD_Property2", "");
    /**
     * Empty until onLoginCompleted runs; onPay parses serverId as an int, so a payment needs a
     * completed login first.
     */
    private String serverId = "";
	private String identityId="";	//为了支付 


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // Skynet must be initialized here before any login, charge or exit call below uses it.
        Skynet.initialize(this, new SkynetSettings(appKey, appSecret));
                
        // Registering this activity for all four handler interfaces routes MofangAPI callbacks
        // back to the methods of this class.
        MofangAPI.setLoginHandler(this);
    	MofangAPI.setCommonHandler(this);
    	MofangAPI.setEventsHandler(this);
    	MofangAPI.setPayHandler(this);
  	
   }

	@Override
	public void onEvent(IEventsHandler.EventArgs args) {
	}

	@Override
	public void onExit(com.mofang.api.EventArgs args) {
		Skynet.exit(this);
	}

	@Override
	public void onExitCanceled(com.mofang.api.EventArgs args) {		
	}

	@Override
	public void showExitDlg() {
		GardeniaHelper.processExit();
	}

	@Override
	public boolean isAccountManager() {
		// Reports that this class handles account management itself; onAccountManage does so by
		// reopening the login view.
		return true;
	}

	@Override
	public void onAccountManage(com.mofang.api.EventArgs args) {
		this.login();
	}

	@Override
	public void onPlatformInit() {
	}
	
	@Override
	public void onEnterGame(String e) {
	}	
	@Override
	public void onLogin(com.mofang.api.EventArgs args) {
		this.login();
	}
	@Override
	public void onLoginError(com.mofang.api.EventArgs args) {
		 // After a login error the wait view is shown and login is retried. The login's end,
		 // success or cancel, hides it again.
		 MofangAPI.getCommonDelegate().showWaitView(3);

		this.login();
	}
	@Override
	public void onLoginCompleted(com.mofang.api.EventArgs eventArg) {
		 // Both values come from the event data as strings; onPay later reads them to build the
		 // charge request.
		 serverId = eventArg.getEventData("serverId");
		 identityId = eventArg.getEventData("identityId");
	}



	@Override
	public void setFloatBtnVisible(boolean bVisible) {

	}
	
	@Override
	protected void onResume() { 
	    super.onResume();
	    // Re-registers this activity with Skynet on every resume; onPay does the same just before
	    // opening the charge page.
	    Skynet.setCurrentActivity(this);
	  }

	@Override
	public void showUserCenter() {
	}

	private void login() {
		// Opens Skynet's login view with a null second argument; the listener below ends each
		// attempt by hiding the wait view, whether the user logs in or cancels.
		SkynetSns.showLoginView(this,null,new Skynet.LoginListener(){

			@Override
			public void onUserLoggedIn(Bundle extras) {
				Log.i(TAG, "login finish");
				String pid = extras.getString("open_id");
				String sessionId = extras.getString("session_id");
				String game = extras.getString("game_id");
				// The open id fills three entries: userId and open_id as is, userName URL-encoded,
				// so an id containing a space would show a plus sign in userName only.
				List<NameValuePair> nvps=new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("userId", pid));
				nvps.add(new BasicNameValuePair("userName", URLEncoder.encode(pid)));
				nvps.add(new BasicNameValuePair("game_id", game));
				nvps.add(new BasicNameValuePair("open_id", pid));
				nvps.add(new BasicNameValuePair("sessionid", sessionId));
				nvps.add(new BasicNameValuePair("gameKey", Config.instance().getString("Game_Key", "")));
				// The wait view is hidden only after the login delegate has received the
				// parameters.
				MofangAPI.getLoginDelegate().login(nvps);
				 MofangAPI.getCommonDelegate().hideWaitView();
			}

			@Override
			public void onLoginCanceled() {
				Log.i(TAG, "Login cancel");
				MofangAPI.getCommonDelegate().hideWaitView();
			}
		});
	}

	@Override
	public void onPay(com.mofang.api.EventArgs eventArgs) {
		// Payment proceeds only when the event carries a TELECOM entry; otherwise a short toast is
		// shown and no charge page opens.
		if(eventArgs.getEventData("TELECOM") == null){
			 MofangAPI.getCommonDelegate().showToast("当前充值功能尚未开启,感谢您的关注！" ,Toast.LENGTH_SHORT);
		}else{
		//player name
		String playerName = eventArgs.getEventData("playerName");
		// Integer.valueOf throws NumberFormatException if serverId is still empty or not a decimal
		// number, so this needs a prior onLoginCompleted with a numeric serverId.
		String sAddress = MofangAPI.getLoginDelegate().getSelectServerParam(Integer.valueOf(serverId), "servicesUrl");
		Log.i(TAG, "serverId = " + serverId);
		// Each placeholder is replaced in turn; with serverId 3 and identityId 77 the result
		// starts 3|77| and continues with the AndroidUrlBase64 encoding of the player name, the
		// same encoding of the server address, the two Config codes and the game key.
		String extraInfo = "{serverId}|{playerId}|{playerName}|{eUrl}|{qd1}|{qd2}|{gameKey}";
		extraInfo = extraInfo.replace("{serverId}", serverId);
		extraInfo = extraInfo.replace("{playerId}", identityId);
		extraInfo = extraInfo.replace("{playerName}", AndroidUrlBase64.encode(playerName));
		extraInfo = extraInfo.replace("{eUrl}", AndroidUrlBase64.encode(sAddress));
		extraInfo = extraInfo.replace("{qd1}", String.valueOf(Config.instance().QD_Code1) );
		extraInfo = extraInfo.replace("{qd2}", String.valueOf(Config.instance().QD_Code2) );
		extraInfo = extraInfo.replace("{gameKey}", Config.instance().Game_Key);
		
		float amount;
		String goodsDesc = eventArgs.getEventData("productName");
	    Skynet.setCurrentActivity(this);
		// A present amount is parsed as a float, so a non-numeric value throws; when it is absent,
		// -1 is passed as the amount instead, and in both branches the callbacks only log.
		if (eventArgs.getEventData("amount") != null) {
			amount = Float.valueOf(eventArgs.getEventData("amount"));
			Skynet.showChargePage(amount, goodsDesc, extraInfo,serverId, new Skynet.ChargeCallback(){
				@Override
				public void onOrderCreated(String extraInfo, String serverId, String orderId) {
					Log.i(TAG, "onOrderCreated");					
				}

				@Override
				public void onChargePageFinished() {
					Log.i(TAG, "onChargePageFinished");
					
				}});

		}else{
			Skynet.showChargePage(-1, goodsDesc, extraInfo,serverId, new Skynet.ChargeCallback(){
				@Override
				public void onOrderCreated(String extraInfo, String serverId, String orderId) {
					Log.i(TAG, "onOrderCreated");					
				}

				@Override
				public void onChargePageFinished() {
					Log.i(TAG, "onChargePageFinished");
					
				}});			
			}
		}
	}

	@Override
	public void logout() {		
	}

	@Override
	public String getChannelInfo() {
		// The channel id comes straight from Skynet.
		return 	Skynet.getChannelId();
	}
	@Override
	public boolean isNeedPlatformInit() {
		return false;
	}
	@Override
	public boolean isCustomAppUpdate() {
		return false;
	}	
	@Override
	public void customAppUpdate(String extraData, String type, boolean isForce) {}
	
}
