/*
 * Singleton that moves game state between the GameScreen callback and a JSON save. load reads the
 * local file and parseSave pushes each field into the callback, while save pulls values back into
 * the same JSONObject and writes it out. Missing keys are skipped, and any parse error falls back
 * to a new game with one Akang, which isNewGame then reports. The class also holds geometry
 * helpers, a momentum scroller with spring-back, time formatting and an image-share flow. init
 * must run before getInstance returns anything but null.
 */
package com.dratatec.akangtahubulat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.dratatec.engine.GameTime;
import com.dratatec.engine.GameActivity;
import com.dratatec.engine.InputManager;
import com.dratatec.engine.SaveFile;
import com.dratatec.engine.SceneObject;
import com.dratatec.animation.TextRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import org.json.JSONObject;

public class GameSaveManager {

	private Bitmap shareBitmap;
	private String shareText;
	private static GameSaveManager instance;
	private GameActivity activity;
	private SaveFile saveFile;
	private JSONObject saveJson;
	private boolean loadFailed;

	/**
	 * Field initializers run during construction, so TextRenderer must be able to load these fonts
	 * by the time init is called.
	 */
	public Typeface regularFont = TextRenderer.getInstance().loadTypeface("font/ComicNeue-Bold.ttf");
	public Typeface boldFont = TextRenderer.getInstance().loadTypeface("font/ADLIB.TTF");

	public static void init(GameScreen callback) {
		instance = new GameSaveManager(callback);
	}

	public static GameSaveManager getInstance() {
		return instance;
	}

	private GameScreen callback;

	private GameSaveManager(GameScreen call) {
		callback = call;
		// Uses MainActivity.instance, so that activity must exist before init.
		saveFile = new SaveFile(MainActivity.instance, "new_tbe_data.own", "terusiniapa");
	}

	/**
	 * Compares the distance between centers at x + w/2 and y - h/2 with the summed half sizes on
	 * each axis, and touching edges count because of <=. For example, a at x 0 and b at x 10, both
	 * 10 wide, have centers 5 and 15, a gap of 10 and half-widths summing to 10, so they overlap
	 * on x.
	 */
	public boolean overlaps(SceneObject a, SceneObject b) {
		int x0 = a.getX() + a.getWidth()/2;
		int y0 = a.getY() - a.getHeight()/2;

		int x1 = b.getX() + b.getWidth()/2;
		int y1 = b.getY() - b.getHeight()/2;

		int w0 = a.getWidth()/2;
		int h0 = a.getHeight()/2;

		int w1 = b.getWidth()/2;
		int h1 = b.getHeight()/2;

		return	Math.abs(x0-x1) <= w0+w1 &&
				Math.abs(y0-y1) <= h0+h1;
	}

	/**
	 * Uses the same centers as overlaps. For example, centers (5,0) and (8,4) are 5 apart.
	 */
	public float distance(SceneObject a, SceneObject b) {
		int x0 = a.getX() + a.getWidth()/2;
		int y0 = a.getY() - a.getHeight()/2;

		int x1 = b.getX() + b.getWidth()/2;
		int y1 = b.getY() - b.getHeight()/2;

		return (float) Math.sqrt(Math.pow(x1-x0,2)+Math.pow(y1-y0,2));
	}


	/**
	 * totalScroll is the committed offset and scrollPosition is the live part from the current
	 * drag or fling. scroll returns their sum.
	 */
	private int totalScroll;
	private int scrollPosition;
	private int lastScroll;
	private int scrollDelta;

	private float velocityScale;
	private float momentum;
	private float velocity;
	private boolean directionPositive;
	private int acceleration;
	private int snapThreshold;

	private boolean bouncing = false;
	private float bounceOffset = 0;

	/**
	 * Clears only the offsets. Velocity, direction and bounce state are kept.
	 */
	public void resetScroll() {
		totalScroll = 0;
		scrollPosition = 0;
	}

	/**
	 * Call once per frame with the touch area. maxUp is the lower limit and maxDown the upper
	 * limit. The returned offset can go past either limit by at most 50.
	 */
	public int scroll(int x, int y, int w, int h, int maxUp, int maxDown) {
		snapThreshold = 20;

		// spring back after the scroll went past a limit
		if(bouncing){
			acceleration = 0;
			velocity += acceleration*GameTime.deltaTime;
			scrollPosition += velocity*GameTime.deltaTime;
			bounceOffset += velocity*GameTime.deltaTime;
			// The bounce ends after 10 units of travel. For example, velocity 100 at deltaTime
			// 0.05 moves 5 per frame and stops on the second frame.
			if(Math.abs(bounceOffset)>=10){
				velocity=0;
				bouncing = false;
				bounceOffset=0;
			}
		}
		
		if (InputManager.getInstance().isTouchHeld(x,y,w,h)) {
			lastScroll = scrollPosition;
			// While the touch is held, the drag distance loses a 20-unit dead zone toward zero: a
			// drag of 35 gives 15, and a drag of -12 gives 0.
			scrollPosition = InputManager.getInstance().getDragDistance();

			if (scrollPosition > 0) {
				scrollPosition -= snapThreshold;
				if (scrollPosition < 0) {
					scrollPosition = 0;
				}
			}
			else if (scrollPosition < 0) {
				scrollPosition += snapThreshold;
				if (scrollPosition > 0) {
					scrollPosition = 0;
				}
			}

			// Keeps the frame time so the release branch can turn the last frame's movement into a
			// speed per second.
			velocityScale = GameTime.deltaTime;
		}
		else if (InputManager.getInstance().isTouchUp(x,y,w,h)) {
			totalScroll += scrollPosition;


			// Only the movement of the last held frame counts, because lastScroll is the previous
			// frame's scrollPosition.
			scrollDelta = (scrollPosition - lastScroll);

			scrollPosition = 0;
			lastScroll = 0;
			// For example, a last-frame move of 30 with a 0.016 frame gives 30 / 0.016 / 2 =
			// 937.5. Moves smaller than 20 give no fling.
			velocity = (scrollDelta/velocityScale)/2;

			if (Math.abs(scrollDelta) < snapThreshold) {
				velocity = 0;
			}

			// Deceleration of 2000 opposes the fling. directionPositive records the starting sign
			// so the fling branch can end when velocity crosses zero.
			acceleration = velocity > 0 ? -2000 : 2000;
			directionPositive = velocity>0;

			momentum = 0;
		}
		else if ((velocity > 0 && directionPositive) || (velocity < 0 && !directionPositive)) {
			velocity += acceleration*GameTime.deltaTime;

			if (momentum < 0) {
				momentum = 0;
			}

			if (scrollDelta < 0) {
				scrollPosition += (int)(GameTime.deltaTime*velocity);
			}
			else {
				scrollPosition += (int)(GameTime.deltaTime*velocity);
			}

			// Reaching a limit mid-fling commits the limit and drops the live part, but velocity
			// keeps decaying until its sign flips.
			if (directionPositive && totalScroll + scrollPosition > maxDown) {
				totalScroll = maxDown;
				scrollPosition = 0;
			}
			else if (!directionPositive&& totalScroll + scrollPosition < maxUp) {
				totalScroll = maxUp;
				scrollPosition = 0;
			}

			// Once velocity passes zero, the distance the fling travelled is committed into
			// totalScroll.
			if ((velocity <= 0 && directionPositive) || (velocity >= 0 && !directionPositive)) {
				totalScroll += scrollPosition;
				scrollPosition = 0;
				lastScroll = 0;
			}
		}else{
			// With no touch and no fling, a committed offset outside the limits snaps to the limit
			// and starts a bounce of speed 100 back toward the inside.
			if(totalScroll>maxDown){
				velocity = -100;
				directionPositive=false;
				bouncing=true;
				totalScroll = maxDown;
			}else if(totalScroll<maxUp){
				totalScroll = maxUp;
				velocity = 100;
				directionPositive=true;
				bouncing=true;
			}
		}

		// Final clamp. For example, with maxDown 0 and totalScroll 0, a drag of 100 becomes 80
		// after the dead zone and is returned as 50.
		if (scrollPosition + totalScroll > maxDown +50) {
			scrollPosition = maxDown + 50 - totalScroll;
		}
		else if (scrollPosition + totalScroll < maxUp-50) {
			scrollPosition = maxUp - 50 - totalScroll;
		}

		return totalScroll + scrollPosition;
	}

	/**
	 * True after an empty file or a failed parse. Nothing in this class sets it back to false.
	 */
	public boolean isNewGame() {
		return loadFailed;
	}

	/**
	 * cloudLoad only reaches the log tag and GameClock.setSavedTimes.
	 */
	private void parseSave(String saveStr, boolean cloudLoad) {

		Log.d("String load input json " + cloudLoad, "" + saveStr);

		try {
			saveJson = new JSONObject(saveStr);

			long currTimeStamp = System.currentTimeMillis();
			long currentRealTime = SystemClock.elapsedRealtime();

			GameClock clock = GameClock.getInstance();

			// When the saved stamps are missing, the current times are used instead, as if the
			// save had just been written.
			long savedRealTime = saveJson.has("tllr")?saveJson.getLong("tllr"):currentRealTime;
			long savedTimeStamp = saveJson.has("tllm")?saveJson.getLong("tllm"):currTimeStamp;

			clock.setSavedTimes(savedTimeStamp, savedRealTime, cloudLoad);

			if (saveJson.has("uangpemain")) {
				callback.setYellowCoinText("" + saveJson.get("uangpemain"));
			}

			if (saveJson.has("revenue")) {
				callback.setRevenueText("" + saveJson.get("revenue"));
			}

			if (saveJson.has("jlhampl")) {
				// A non-numeric string makes parseInt throw and sends the load into the catch
				// block, and the setters already called by then keep their values.
				int amplop = Integer.parseInt(saveJson.getString("jlhampl"));
				callback.setPendingEnvelopes(amplop);
			}

			if (saveJson.has("mxlvsmon")) {
				callback.setEnvelopeMaxTier(Integer.parseInt(saveJson.getString("mxlvsmon")));
			}

			if (saveJson.has("maxakangtahu")) {
				callback.setTopAkangLevel(Integer.parseInt(saveJson.getString("maxakangtahu")));
			}

			// Read before orangorang because it sets how many entries are parsed. A count larger
			// than the number of entries throws ArrayIndexOutOfBoundsException into the fallback.
			int jumlahorang = saveJson.has("jumlahorang") ?Integer.parseInt("" + saveJson.get("jumlahorang")):0;

			if (saveJson.has("okerlvel")) {
				callback.setEnvelopeLevel(saveJson.getInt("okerlvel"));
			}

			if (saveJson.has("dmptll")) {
				callback.setWalletLevel(saveJson.getInt("dmptll"));
			}

			if (saveJson.has("mtbrle")) {
				callback.setSpeakerLevel(saveJson.getInt("mtbrle"));
			}

			// Values are written into the arrays the callback returns, and their length sets how
			// many numbered keys are read.
			int[] buyCounts = callback.getBuyCounts();
			int[] upgradeCounts = callback.getUpgradeCounts();
			for (int i = 0; i < buyCounts.length; i++) {
				if (saveJson.has("ceomeggle" + i)) {
					buyCounts[i] = saveJson.getInt("ceomeggle" + i);
				}
				if (saveJson.has("jnencceme"+i)){
					upgradeCounts[i]=saveJson.getInt("jnencceme"+i);
				}
			}

			LinkedList<Akang> list = new LinkedList<Akang>();

			if (saveJson.has("orangorang")) {
				String[] indexes = ("" + saveJson.get("orangorang")).split(";");

				for (int i = 0; i < jumlahorang; i++) {
					int index = Integer.parseInt(indexes[i]);
					// Each entry is split into index % 4 and index / 4, so 9 gives new Akang(1,
					// 2). save writes getLevel() into the same slot.
					list.add(new Akang(index % 4, index / 4));
				}

				callback.setAkangList(list);
			}


			if (saveJson.has("amfkamsfa")) {
				callback.setAdRewardTime(saveJson.getLong("amfkamsfa"));
			}

			if (saveJson.has("iwenviwev")) {
				callback.setBlueCoins(saveJson.getString("iwenviwev"));
			}

			// upgradeDewa is read only when jenisDewa is present.
			if (saveJson.has("jenisDewa")) {
				callback.setDewaType(saveJson.getInt("jenisDewa"));

				if (saveJson.has("upgradeDewa")) {
					callback.setDewaCount(saveJson.getInt("upgradeDewa"));
				}
			}

			if (saveJson.has("smmddw")) {
				String countString = saveJson.getString("smmddw");
				String [] counts = countString.split(",");

				// One count per position, in the order save joins them with commas.
				for (int i = 0; i < counts.length; i++) {
					callback.setDewaTypeCount(i,Integer.parseInt(counts[i]));
				}
			}

			if (saveJson.has("quest")) {
				callback.setMissionString(saveJson.getString("quest"));
			}

			if(saveJson.has("sfxVolume")){
				callback.setSfxVolume(saveJson.getInt("sfxVolume"));
			} else{
				// Missing volumes default to 8 for effects and 5 for music.
				callback.setSfxVolume(8);
			}

			if(saveJson.has("bgmVolume")){
				callback.setBgmVolume(saveJson.getInt("bgmVolume"));
			} else{
				callback.setBgmVolume(5);
			}

			if(saveJson.has("ltmrven")){
				callback.setYellowCoinTotal(saveJson.getString("ltmrven"));
			}

			if(saveJson.has("kfanfk")){
				// The tako item's ownership is restored from the save. find must return a non-null
				// item for this id.
				ShopItem.find("tako").setOwned(saveJson.getBoolean("kfanfk"));
			}

			if(saveJson.has("jlahrestt")){
				callback.setResetCount(saveJson.getInt("jlahrestt"));
			}

		}
		catch (Exception e) {
			// Fallback for any failure: an empty JSON, the clock set to now and a single Akang(0,
			// 0).
			loadFailed = true;
			e.printStackTrace();
			saveJson = new JSONObject();
			long currTimeStamp = System.currentTimeMillis();
			long currentRealTime = SystemClock.elapsedRealtime();
			GameClock.getInstance().setSavedTimes(currTimeStamp, currentRealTime, false);
			LinkedList<Akang> list = new LinkedList<Akang>();
			list.add(new Akang(0, 0));
			callback.setAkangList(list);
		}
	}

	/**
	 * Valid only after load, parseSave or loadData has assigned saveJson.
	 */
	public String getSaveData() {
		return saveJson.toString();
	}

	public void loadData(String saveStr) {

		Log.d("String load input json", "dari cloud " + saveStr);

		// Cloud data goes through the same parser, and it reaches the local file only when save
		// runs next.
		parseSave(saveStr, true);
	}

	public void load() {
		String saveStr = saveFile.read();

		// An empty read starts a new game with no Akang, one pending envelope and 2500 yellow
		// coins, which differs from the parse-failure fallback.
		if (saveStr.compareTo("")!=0) {
			parseSave(saveStr, false);
		}
		else {
			loadFailed = true;
			long currTimeStamp = System.currentTimeMillis();
			long currentRealTime = SystemClock.elapsedRealtime();
			GameClock.getInstance().setSavedTimes(currTimeStamp, currentRealTime, false);
			saveJson = new JSONObject();
			LinkedList<Akang> list = new LinkedList<Akang>();
			callback.setAkangList(list);
			callback.setPendingEnvelopes(1);
			callback.setYellowCoinText("2500");
		}
	}

	/**
	 * Updates the last loaded saveJson instead of a fresh object, so keys not written here keep
	 * their old values. For example, a null mission string leaves the stored quest unchanged.
	 */
	public void save() {
		try {
			saveJson.put("tllm", System.currentTimeMillis());
			saveJson.put("tllr", SystemClock.elapsedRealtime());
			saveJson.put("uangpemain", callback.getYellowCoinText());
			saveJson.put("revenue", callback.getRevenueText());
			saveJson.put("maxakangtahu", callback.getTopAkangLevel());
			saveJson.put("okerlvel", callback.getEnvelopeLevel());
			saveJson.put("dmptll", callback.getWalletLevel());
			saveJson.put("mtbrle", callback.getSpeakerLevel());

			int[] buyCounts = callback.getBuyCounts();
			int[] upgradeCounts = callback.getUpgradeCounts();
			for (int i = 0; i < buyCounts.length; i++) {
				saveJson.put("ceomeggle" + i, buyCounts[i]);
				saveJson.put("jnencceme"+i, upgradeCounts[i]);
			}

			saveJson.put("jlhampl", callback.getPendingEnvelopes());
			saveJson.put("mxlvsmon", callback.getEnvelopeMaxTier());

			LinkedList<Akang> list = callback.getAkangList();
			// Levels are joined with a trailing semicolon, so 0, 5 and 9 give 0;5;9;. On load,
			// split drops the empty last piece.
			String orangOrang = "";
			for (int i = 0; i < list.size(); i++) {
				orangOrang += list.get(i).getLevel() + ";";
			}
			saveJson.put("orangorang", orangOrang);
			// Stored as a string; parseSave parses it back from its text.
			saveJson.put("jumlahorang", "" + list.size());
			saveJson.put("amfkamsfa", callback.getAdRewardTime());
			saveJson.put("iwenviwev", callback.getBlueCoins());
			saveJson.put("jenisDewa", callback.getDewaType());
			saveJson.put("upgradeDewa", callback.getDewaCount());
			saveJson.put("sfxVolume", callback.getSfxVolume());
			saveJson.put("bgmVolume", callback.getBgmVolume());
			saveJson.put("ltmrven", callback.getYellowCoinTotal());

			int [] dewaCounts = callback.getDewaTypeCounts();

			String dewaCountString = "";

			// Joined without a trailing comma, so {2, 0, 1} becomes 2,0,1.
			for (int i = 0; i < dewaCounts.length; i++) {
				dewaCountString+=dewaCounts[i];

				if (i!=dewaCounts.length-1) {
					dewaCountString+=",";
				}
			}

			saveJson.put("smmddw", dewaCountString);

			String questString = callback.getMissionString();

			if (questString != null) {
				saveJson.put("quest", questString);
			}

			saveJson.put("kfanfk", ShopItem.find("tako").isOwned());
			saveJson.put("jlahrestt", callback.getResetCount());
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even after an exception above, so a partly updated JSON is still written.
		saveFile.write(saveJson.toString());
	}

	/**
	 * Hours do not wrap at 24: 90061 seconds gives 25:01:01.
	 */
	public String formatTime(long seconds) {
		return String.format("%02d", (seconds / (3600))) + ":" +
				String.format("%02d", (seconds % 3600 / 60)) + ":" +
				String.format("%02d", (seconds % 60));
	}

	public void shareImage(){

		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);

		// The image goes to external storage, which is why share checks the write permission
		// first.
		File imgDir = new File(Environment.getExternalStorageDirectory(),"TahuBulatFoto");

		if(!imgDir.exists()){
			imgDir.mkdir();
		}

		File img = new File(imgDir,"shareFoto.jpg");

		// try-with-resources closes the stream. On failure the method returns before activity and
		// shareText are cleared.
		try (OutputStream stream = new FileOutputStream(img))
		{
			shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		Uri uri = Uri.fromFile(img);
		share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.putExtra(Intent.EXTRA_TEXT, shareText);
		share.setType("image/jpeg");
		activity.startActivityForResult(share, 2101);

		// activity is cleared, so shareImage and requestPermission need a new share call before
		// they run again.
		activity = null;
		shareText = null;
	}

	/**
	 * shareBitmap is not cleared here, so share must supply a new bitmap before the next
	 * shareImage.
	 */
	public void recycleBitmap(){
		if (shareBitmap!=null){
			shareBitmap.recycle();
		}
	}

	public void requestPermission(){
		// The activity's permission callback matches this request by code 2100.
		ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2100);
	}

	/**
	 * Stores the bitmap, text and activity for shareImage, which runs either now or after gs shows
	 * the permission popup.
	 */
	public void share(Bitmap img, String text, GameActivity act, GameScreen gs) {
		shareBitmap = img;
		activity = act;
		shareText = text;

		// on API 23+ the storage permission has to be granted before writing the image
		if (Build.VERSION.SDK_INT >=23) {
			int perm = act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if(perm != PackageManager.PERMISSION_GRANTED){
				gs.showPermissionPopup();
			}else{
				shareImage();
			}
		}
		else {
			shareImage();
		}
	}
}
