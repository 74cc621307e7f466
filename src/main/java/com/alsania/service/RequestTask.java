/*
 * Serves one queued network request and returns its outcome through an Android Handler. run()
 * switches on the request's integer type, reads typed values from the request's params map, makes
 * one blocking NetManager call and passes the resulting map to sendResult. sendResult wraps that
 * map in a Message whose what field is the same type code, copies the caller's activityName param
 * into it and asks MessageDispatcher to drop the request. Any exception thrown while reading
 * params, calling NetManager or handing off the result inside the switch is turned into a fixed
 * error map with code -1000. That error map is sent the same way, so a failed request still
 * reaches the handler under its own type code.
 */
package com.alsania.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alsania.domain.AppSettings;
import com.alsania.domain.ChatMessage2;
import com.alsania.domain.UserInfo2;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

/**
 * Each instance holds a single request together with the handler that receives the reply. Running
 * the same instance again repeats the same network call and posts a second reply, because nothing
 * here records that it already ran.
 */
public class RequestTask implements Runnable {
	/**
	 * Request being served. Its type picks the switch branch and its params map supplies the
	 * call's arguments. The same object is later handed to MessageDispatcher.removeTask once a
	 * result is posted.
	 */
	private RequestTask2 request;
	/**
	 * Destination for result messages. When it is null, sendResult returns without doing anything:
	 * no Message is built, nothing is posted and the request stays registered with
	 * MessageDispatcher.
	 */
	private Handler handler;
	/**
	 * Application context taken in the constructor. It is passed to most NetManager calls, and the
	 * catch block in run() uses it to load the localized error text.
	 */
	private Context appContext;

	/**
	 * The context argument must be non-null, because getApplicationContext is called on it at
	 * once. Keeping the application context rather than the argument ties this task to the
	 * application's lifetime instead of the lifetime of whatever context the caller passed in.
	 */
	public RequestTask(Context context, Handler handler, RequestTask2 request) {
		this.request = request;
		this.handler = handler;
		this.appContext = context.getApplicationContext();
	}

    /**
     * Posts one result to the handler. It sets the Message's what to the request type and arg1 to
     * finishOp, which is 0 in every call made in this class. It then casts object to HashMap and
     * adds activityName before sending. A null object makes m.put throw NullPointerException; when
     * that happens inside run(), the catch block replies with the -1000 error map instead. The
     * method is synchronized on this task instance, so it only orders concurrent calls made on the
     * same RequestTask.
     */
    public synchronized void sendResult(RequestTask2 request, Object object,
            int finishOp) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = request.getType();

            HashMap m = (HashMap) object;
            // If the params map has no activityName key, get returns null and the result carries
            // activityName mapped to null. Any activityName already in the response map is
            // overwritten by the caller's value.
            m.put("activityName", request.getParams().get("activityName"));
            msg.obj = m;

            msg.arg1 = finishOp;
            handler.sendMessage(msg);
            // Removal runs only after sendMessage has queued the reply, so the request is still
            // registered with MessageDispatcher when the message is posted. If the handler is
            // null, this line is never reached.
            MessageDispatcher.removeTask(request);
        }
    }

	/**
	 * Dispatches on request.getType(). Almost every branch follows the same steps: read params,
	 * make one NetManager call, then call sendResult with finishOp 0. Most values are read as
	 * (Integer) params.get(key) assigned to an int. A missing key therefore unboxes null and
	 * throws NullPointerException, and a value of another class throws ClassCastException; both
	 * end in the catch block. A type with no case falls to default and nothing is sent.
	 */
	@Override
	public void run() {
		try {
			// Declared once for the whole switch. Each branch assigns it before passing it on, so
			// a branch that skips the assignment would forward null to sendResult.
			HashMap<Object, Object> objMap = null;
			// A local declared in one case stays in scope for every later case of this switch
			// block. Several later cases reuse such locals: startIndex, recordNum, areaId, city,
			// area_id, gender, roomId, category2, request2, nt, mMobile, mUserId and captcha. Java
			// requires each reusing case to assign the local before reading it, and those cases
			// do. Renaming or removing the declaration in the earlier case stops the later ones
			// from compiling.
			switch (request.getType()) {
			case 1000:
				String account0 = (String) request.getParams().get("account");
				String password0 = (String) request.getParams().get("password");
				// roomid has no default. A login request without it throws while unboxing and is
				// answered by the -1000 reply rather than by a login result.
				int roomID = (Integer) request.getParams().get("roomid");
				objMap = NetManager.getInstance().login(account0, password0,
						roomID, appContext);
				sendResult(request, objMap, 0);
				break;
			// Cases 1001 and 10111 read the same two keys and make the same getUsersByArea call.
			// Case 10111 reuses the area_id and gender locals declared here.
			case 1001:
				int area_id = (Integer) request.getParams().get("area_id");
				int gender = (Integer) request.getParams().get("gender");
				objMap = NetManager.getInstance().getUsersByArea(area_id,
						gender, appContext);
				sendResult(request, objMap, 0);
				break;
			case 1002:
                // Optional keys here are tested with containsKey. An absent subcategory, gender or
                // area_id becomes 0, and an absent refresh_type becomes "". containsKey is true
                // for a key mapped to null, so a key that is present with a null value still fails
                // on unboxing. startindex, recordnum, category, type and city have no default and
                // must be present.
                int subcategory = request.getParams().containsKey("subcategory") ? (Integer) request.getParams().get("subcategory") : 0;
                int startIndex = (Integer) request.getParams().get("startindex");
                int recordNum = (Integer) request.getParams().get("recordnum");
                int gender2 = request.getParams().containsKey("gender") ? (Integer) request.getParams().get("gender") : 0;
                int category = (Integer) request.getParams().get("category");
                int type = (Integer) request.getParams().get("type");
                int areaId = request.getParams().containsKey("area_id") ? (Integer) request.getParams().get("area_id") : 0;
                int city = (Integer) request.getParams().get("city");
                String refreshType = request.getParams().containsKey("refresh_type") ? (String) request.getParams().get("refresh_type") : "";
                objMap = NetManager.getInstance().getRecommendList(startIndex, recordNum, gender2,
                        category, subcategory, type, areaId, city, appContext);
                // refresh_type is never sent to the server. It is copied into the response so the
                // handler gets back exactly what the caller supplied, for example "more" in and
                // "more" out. A null response makes this put throw, and the catch block replies
                // instead.
                objMap.put("refresh_type", refreshType);
                sendResult(request, objMap, 0);
				break;
			case 1003:
				int type3 = (Integer) request.getParams().get("type");
				int registerRoomID = (Integer) request.getParams().get("roomid");
				String gender3b = null;
				String userName2 = null;
				String userIcon = null;
				// Only login type 2 reads nickname, gender and figureurl_2; any other type passes
				// null for all three. Here gender is read as a String, while other cases in this
				// switch read gender as an Integer.
				if (type3 == 2) {
					userName2 = (String) request.getParams().get("nickname");
					gender3b = (String) request.getParams().get("gender");
					userIcon = (String) request.getParams().get("figureurl_2");
				}
				String account3 = (String) request.getParams().get("account");
				String thirdToken = (String) request.getParams().get(
						"accesstoken");
				// expiretime must be stored as a Long. An Integer value throws ClassCastException
				// on this cast, and a missing key throws on unboxing; both produce the -1000
				// reply.
				long tokenExpires = (Long) request.getParams().get("expiretime");
				objMap = NetManager.getInstance().loginWithStoredToken(type3, account3,
						thirdToken, tokenExpires, userName2, gender3b,
						userIcon, registerRoomID, appContext);
				sendResult(request, objMap, 0);
				break;
			case 1004:
				int fuid3 = (Integer) request.getParams().get("fuid");
				objMap = NetManager.getInstance().getUserInfo(fuid3, appContext);
				sendResult(request, objMap, 0);
				break;
			case 1005:
				// Absence is tested with get(...) != null, so a missing key and a key mapped to
				// null both keep the defaults: uid -1, tags and note null. imagePath and audiopath
				// are cast without any check, which accepts null. duration is unboxed inline in
				// the call below and must be present.
				int fuid4 = -1;
				if (request.getParams().get("uid") != null)
					fuid4 = (Integer) request.getParams().get("uid");
				String tags = null;
				if (request.getParams().get("tags") != null)
					tags = (String) request.getParams().get("tags");
				String note = null;
				if (request.getParams().get("note") != null)
					note = (String) request.getParams().get("note");
				String imgPath2 = (String) request.getParams().get("imagePath");
				objMap = NetManager.getInstance().updateUserNote(note,
						imgPath2, (String) request.getParams().get("audiopath"), (Integer) request.getParams().get("duration"), fuid4, tags, appContext);
				sendResult(request, objMap, 0);
				break;
			// Cases 1006, 1009, 10013 and 10033 all end in updateUserProfile. Only 1006 reads
			// avatar_type, defaulting to 0 when the key is absent. Cases 1009 and 10013 pass a
			// fixed 0 for it. Case 10033 passes null for both the user info and the image path, so
			// only the two password values come from the request.
			case 1006:
				UserInfo2 userInfo2 = (UserInfo2) request.getParams().get(
						"userInfo");
				String password = (String) request.getParams().get("password");
				String oldPassword = (String) request.getParams().get(
						"old_password");
				String imgPath = (String) request.getParams().get("imagePath");
                int avatar_type = request.getParams().containsKey("avatar_type") ? (Integer) request.getParams().get("avatar_type") : 0;
                objMap = NetManager.getInstance().updateUserProfile(userInfo2,
						password, oldPassword, imgPath, avatar_type, appContext);
				sendResult(request, objMap, 0);
				break;
			case 1007:
				String keyword = (String) request.getParams().get("keyword");
				int start7 = (Integer) request.getParams().get("startindex");
				int recordnum7 = (Integer) request.getParams().get("recordnum");
				// The fourth argument to searchUsers is a fixed 0, so the caller cannot set it
				// through params.
				objMap = NetManager.getInstance().searchUsers(keyword, start7,
						recordnum7, 0, appContext);
				sendResult(request, objMap, 0);
				break;
			case 1008:
				// type and subcategory are Strings in this case, unlike the Integer values under
				// the same keys in other cases. act_id and roomid default to -1 when their keys
				// are absent.
				String type8 = (String) request.getParams().get("type");
				int start8 = (Integer) request.getParams().get("startindex");
				int recordnum8 = (Integer) request.getParams().get("recordnum");
				String subcategory8 = (String) request.getParams()
						.get("subcategory");
                int act_id = request.getParams().containsKey("act_id") ? (Integer) request.getParams().get("act_id") : -1;
                int roomid = request.getParams().containsKey("roomid") ? (Integer) request.getParams().get("roomid") : -1;
                objMap = NetManager.getInstance().getActivityList(type8, start8,
                        recordnum8, subcategory8, act_id, roomid, appContext);
				sendResult(request, objMap, 0);
				break;
			case 1009:
				UserInfo2 userInfo3 = (UserInfo2) request.getParams().get(
						"userInfo");
				String password1 = (String) request.getParams().get("password");
				String oldPassword1 = (String) request.getParams().get(
						"old_password");
				String imgPath3 = (String) request.getParams().get("imagePath");
				objMap = NetManager.getInstance().updateUserProfile(userInfo3,
						password1, oldPassword1, imgPath3, 0, appContext);
				sendResult(request, objMap, 0);
				break;
			case 1010:
				// pid is required and unboxed. fuid and actid are kept as Integer objects: they
				// stay null when absent, and a key mapped to null also just gives null without
				// throwing. money is an int, defaulting to 0 only when its key is absent.
				int pid = (Integer) request.getParams().get("pid");
				Integer fuid6 = null;
				if (request.getParams().containsKey("fuid")) {
					fuid6 = (Integer) request.getParams().get("fuid");
				}
				Integer actid = null;
				if (request.getParams().containsKey("actid")) {
					actid = (Integer) request.getParams().get("actid");
				}
				int money = 0;
				if (request.getParams().containsKey("money")) {
					money = (Integer) request.getParams().get("money");
				}

				objMap = NetManager.getInstance().giveReward(pid, fuid6, actid,
						money, appContext);
				sendResult(request, objMap, 0);
				break;
			// Case 1011 takes fuid, type, gender and paging from params. Case 10029 calls the same
			// getFriendRecords with type and gender fixed to 0.
			case 1011:
				int fuid7 = (Integer) request.getParams().get("fuid");
				int type7 = (Integer) request.getParams().get("type");
				int gender7 = (Integer) request.getParams().get("gender");
				int start = (Integer) request.getParams().get("startindex");
				int recordnum = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getFriendRecords(fuid7,
						type7, gender7, start, recordnum, appContext);
				sendResult(request, objMap, 0);
				break;
            // Reuses startIndex, recordNum and city from case 1002 and declares its own locals for
            // the other values. Unlike 1002, no refresh_type is copied into the result.
            case 1012:
                startIndex = (Integer) request.getParams().get("startindex");
                int subcategory2 = request.getParams().containsKey("subcategory") ? (Integer) request.getParams().get("subcategory") : 0;
                recordNum = (Integer) request.getParams().get("recordnum");
                int gender3 = request.getParams().containsKey("gender") ? (Integer) request.getParams().get("gender") : 0;
                int category2 = (Integer) request.getParams().get("category");
                int type2 = (Integer) request.getParams().get("type");
                // area_id is read twice. The conditional read stores into the shared areaId local.
                // The value actually passed to getRecommendList is areaId2, read on the next line
                // with no presence check, so this case needs area_id present.
                if (request.getParams().containsKey("area_id"))
                    areaId = (Integer) request.getParams().get("area_id");
                int areaId2 = (Integer) request.getParams().get("area_id");
                city = (Integer) request.getParams().get("city");
                objMap = NetManager.getInstance()
                        .getRecommendList(startIndex, recordNum, gender3,
                                category2, subcategory2, type2, areaId2, city,
                                appContext);
                sendResult(request, objMap, 0);
                break;

            case 10013:
                UserInfo2 userInfo22 = (UserInfo2) request.getParams().get(
                        "userInfo");
                String password2 = (String) request.getParams().get("password");
                String oldPassword2 = (String) request.getParams().get(
                        "old_password");
                String imgPath22 = (String) request.getParams().get("imagePath");
                objMap = NetManager.getInstance().updateUserProfile(userInfo22,
                        password2, oldPassword2, imgPath22, 0, appContext);
                sendResult(request, objMap, 0);
                break;

            case 10033:
                String password3 = (String) request.getParams().get("password");
                String oldPassword3 = (String) request.getParams().get(
                        "old_password");
                // Passing null for the user info and image path leaves the two passwords and the
                // fixed avatar type 0 as the only values sent.
                objMap = NetManager.getInstance().updateUserProfile(null,
                        password3, oldPassword3, null, 0, appContext);
                sendResult(request, objMap, 0);
                break;
			case 10015:
				int fuid32 = (Integer) request.getParams().get("fuid");
				int type32 = (Integer) request.getParams().get("type");
				int startindex32 = (Integer) request.getParams().get(
						"startindex");
				int recordnum32 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getFollowList(fuid32, type32,
						startindex32, recordnum32, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10016:
				int fuid33 = (Integer) request.getParams().get("fuid");
				int startindex33 = (Integer) request.getParams().get(
						"startindex");
				int recordnum33 = (Integer) request.getParams().get("recordnum");
				// Same keys as case 10015, except that the list type is fixed to 2 instead of
				// being read from params.
				objMap = NetManager.getInstance().getFollowList(fuid33, 2,
						startindex33, recordnum33, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10014:
				int fuid34 = (Integer) request.getParams().get("fuid");
				// The list type comes from the category key, not from type, and this call takes no
				// paging values.
				int type34 = (Integer) request.getParams().get("category");
				objMap = NetManager.getInstance().getFansList(fuid34, type34,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10017:
				int fuid35 = (Integer) request.getParams().get("fuid");
				int type35 = (Integer) request.getParams().get("type");
				int startindex6 = (Integer) request.getParams().get(
						"startindex");
				int recordnum6 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getVisitList(fuid35, type35,
						startindex6, recordnum6, appContext);
				sendResult(request, objMap, 0);
				break;
			// Cases 10018, 10022, 10023, 10024, 10025 and 10026 all call getPhotoList. Case 10018
			// reads the list kind as a String from type. The others fix it: 10022 uses "showoff",
			// 10023 "praisephoto", 10024 "visit", 10025 "love" and 10026 "showoff4act".
			case 10018:
				int fuid36 = (Integer) request.getParams().get("fuid");
				String type36 = (String) request.getParams().get("type");
				int startindex8 = (Integer) request.getParams().get(
						"startindex");
				int recordnum8b = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getPhotoList(fuid36, type36,
						startindex8, recordnum8b, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10019:
				int fuid37 = (Integer) request.getParams().get("fuid");
				int startindex9 = (Integer) request.getParams().get(
						"startindex");
				int recordnum9 = (Integer) request.getParams().get("recordnum");
				String type9 = (String) request.getParams().get("type");
				objMap = NetManager.getInstance().getDynamicList(fuid37,
						startindex9, recordnum9, type9, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10020:
				int fuid38 = (Integer) request.getParams().get("fuid");
				int type38 = (Integer) request.getParams().get("type");
				int startindex10 = (Integer) request.getParams().get(
						"startindex");
				int recordnum10 = (Integer) request.getParams()
						.get("recordnum");
				// The type is read first here but passed last, after the paging values, matching
				// getReceivedGifts' parameter order.
				objMap = NetManager.getInstance().getReceivedGifts(fuid38,
						startindex10, recordnum10, type38, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10021:
				int pid11 = (Integer) request.getParams().get("pid");
				String type11 = (String) request.getParams().get("type");
				String note11 = (String) request.getParams().get("note");
				// The value under position is stored in imgWidth and defaults to 0. It is not sent
				// to the server; it only travels back in the response. fuid uses a null test, so a
				// missing key and a null value both give 0. proid uses containsKey, defaulting to
				// 0 when absent.
				int imgWidth = 0;
				if (request.getParams().containsKey("position"))
					imgWidth = (Integer) request.getParams().get("position");
				int fuid311 = 0;
				if (request.getParams().get("fuid") != null)
					fuid311 = (Integer) request.getParams().get("fuid");
                int proid = 0;
                if (request.getParams().containsKey("proid"))
                    proid = (Integer) request.getParams().get("proid");
                // editPhoto's fourth argument is a fixed 0 here, and in cases 10027 and 10028 as
                // well.
                objMap = NetManager.getInstance().editPhoto(pid11, type11,
						note11, 0, fuid311, proid, appContext);
                // Because of the null check, a null response skips this put. sendResult still
                // receives null, and its own put throws into the catch block, so the caller gets
                // the -1000 reply without a position value.
                if (objMap != null)
                    objMap.put("position", imgWidth);
                sendResult(request, objMap, 0);
				break;
			case 10022:
				int fuid39 = (Integer) request.getParams().get("fuid");
				int startindex11 = (Integer) request.getParams().get(
						"startindex");
				int recordnum11 = (Integer) request.getParams()
						.get("recordnum");
				objMap = NetManager.getInstance().getPhotoList(fuid39,
						"showoff", startindex11, recordnum11, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10023:
				int fuid310 = (Integer) request.getParams().get("fuid");
				int startindex12 = (Integer) request.getParams().get(
						"startindex");
				int recordnum12 = (Integer) request.getParams()
						.get("recordnum");
				objMap = NetManager.getInstance().getPhotoList(fuid310,
						"praisephoto", startindex12, recordnum12, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10026:
				int fuid314 = (Integer) request.getParams().get("fuid");
				int startindex14 = (Integer) request.getParams().get(
						"startindex");
				int recordnum14 = (Integer) request.getParams()
						.get("recordnum");
				objMap = NetManager.getInstance().getPhotoList(fuid314,
						"showoff4act", startindex14, recordnum14, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10024:
				int fuid315 = (Integer) request.getParams().get("fuid");
				int startindex15 = (Integer) request.getParams().get(
						"startindex");
				int recordnum15 = (Integer) request.getParams()
						.get("recordnum");
				objMap = NetManager.getInstance().getPhotoList(fuid315, "visit",
						startindex15, recordnum15, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10025:
				int fuid316 = (Integer) request.getParams().get("fuid");
				int startindex16 = (Integer) request.getParams().get(
						"startindex");
				int recordnum16 = (Integer) request.getParams()
						.get("recordnum");
				objMap = NetManager.getInstance().getPhotoList(fuid316, "love",
						startindex16, recordnum16, appContext);
				sendResult(request, objMap, 0);
				break;
			// Cases 10027 and 10028 reuse editPhoto with the fixed action strings "deleteimage"
			// and "reportimage" and zeros for the remaining numeric arguments. Only the report
			// passes a note; the delete passes null.
			case 10027:
				int pid17 = (Integer) request.getParams().get("pid");
				objMap = NetManager.getInstance().editPhoto(pid17,
						"deleteimage", null, 0, 0, 0, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10028:
				int pid18 = (Integer) request.getParams().get("pid");
				String note18 = (String) request.getParams().get("note");
				objMap = NetManager.getInstance().editPhoto(pid18,
						"reportimage", note18, 0, 0, 0, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10029:
				int fuid19 = (Integer) request.getParams().get("fuid");
				int startindex19 = (Integer) request.getParams().get(
						"startindex");
				int recordnum19 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getFriendRecords(fuid19, 0, 0,
						startindex19, recordnum19, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10030:
				String login_account = (String) request.getParams().get(
						"account");
				String login_pasw = (String) request.getParams().get("password");
				String login_type = (String) request.getParams().get("type");
				String login_name = (String) request.getParams().get("nickname");
				String login_icon = (String) request.getParams().get("avatar");
				// birthday must be a java.util.Date instance, and gender and roomid are required
				// ints. Note that getParams holds ready-made objects, not strings, so a date given
				// as text fails this cast.
				Date login_date = (Date) request.getParams().get("birthday");
				int rid = (Integer) request.getParams().get("roomid");
				int login_sex = (Integer) request.getParams().get("gender");
				String login_locaion = (String) request.getParams().get(
						"location");
                // An absent referee_showid is sent as an empty string rather than null.
                String referee_showid = request.getParams().containsKey("referee_showid") ?
                        (String) request.getParams().get("referee_showid") : "";
                objMap = NetManager.getInstance().registerFull(login_account,
                        login_pasw, login_type, login_name, login_sex,
                        login_date, login_icon, login_locaion, referee_showid,
                        rid, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10031:
				int type21 = (Integer) request.getParams().get("type");
				// The account comes from the AppSettings singleton, not from params. Feedback is
				// therefore tied to whichever account is stored there, whatever the caller puts in
				// the request.
				String account21 = AppSettings.getInstance().getAccount();
				String note21 = (String) request.getParams().get("note");
				objMap = NetManager.getInstance().submitFeedback(type21,
						account21, note21, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10032:
				int nt22 = (Integer) request.getParams().get("nt");
				int uid22 = (Integer) request.getParams().get("uid");
				String versionStr = (String) request.getParams().get(
						"version_str");
				objMap = NetManager.getInstance().checkVersion(nt22, uid22,
						versionStr, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10053:
				int startIndex23 = (Integer) request.getParams().get(
						"startindex");
				int recordNum23 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getTopicList(startIndex23,
						recordNum23, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10052:
				int uid24 = (Integer) request.getParams().get("fuid");
				int type24 = (Integer) request.getParams().get("type");
				objMap = NetManager.getInstance().getFollowStatus(uid24, type24,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10054:
				String report = (String) request.getParams().get("value");
				String type25 = (String) request.getParams().get("type");
				objMap = NetManager.getInstance()
						.checkRegisterValue(report, type25, appContext);
				sendResult(request, objMap, 0);
				break;
            case 10055:
                // Both values go through toString, so any value class is accepted. type becomes
                // its string form, or null when absent. param1 becomes text and is then parsed by
                // Utils.toInt, or 0 when absent. For example, param1 given as the String "3" and
                // as the Integer 3 both reach Utils.toInt as the text "3".
                objMap = NetManager.getInstance().getSystemConfig(
                        request.getParams().get("type") != null ? request
                                .getParams().get("type").toString() : null,
                        request.getParams().get("param1") != null ? Utils.toInt(request
                                .getParams().get("param1").toString()) : 0,
                        appContext);
                sendResult(request, objMap, 0);
                break;
			// Case 10036 calls getActivityDetail with start index and record count both 0. Cases
			// 10037 and 10038 pass paging values from params, and their bodies are identical.
			case 10036:
				int aid39 = (Integer) request.getParams().get("aid");
				int fuid39_2 = (Integer) request.getParams().get("fuid");
				objMap = NetManager.getInstance().getActivityDetail(aid39, 0, 0,
						fuid39_2, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10037:
				int aid40 = (Integer) request.getParams().get("aid");
				int startindex40 = (Integer) request.getParams().get(
						"startindex");
				int recordnum40 = (Integer) request.getParams()
						.get("recordnum");
				int fuid40_2 = (Integer) request.getParams().get("fuid");
				objMap = NetManager.getInstance().getActivityDetail(aid40,
						startindex40, recordnum40, fuid40_2, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10038:
				int aid41 = (Integer) request.getParams().get("aid");
				int startindex41 = (Integer) request.getParams().get(
						"startindex");
				int recordnum41 = (Integer) request.getParams()
						.get("recordnum");
				int fuid41_2 = (Integer) request.getParams().get("fuid");
				objMap = NetManager.getInstance().getActivityDetail(aid41,
						startindex41, recordnum41, fuid41_2, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10039:
				int aid42 = (Integer) request.getParams().get("aid");
				int fuid42 = (Integer) request.getParams().get("fuid");
				objMap = NetManager.getInstance().joinActivity(aid42, fuid42,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10040:
				int type43 = (Integer) request.getParams().get("type");
				int start43 = (Integer) request.getParams().get("startindex");
				int recordnum43 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getActivityListByType(
						type43, start43, recordnum43, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10041:
				int start44 = (Integer) request.getParams().get("startindex");
				int recordnum44 = (Integer) request.getParams().get("recordnum");
				// Same as case 10040, with the type fixed to 2 instead of read from params.
				objMap = NetManager.getInstance().getActivityListByType(2,
						start44, recordnum44, appContext);
				sendResult(request, objMap, 0);
				break;

			case 10042:
				// Cases 10042 and 10051 read the same key set: the target id, fuid, auid with
				// anickname, buid with bnickname, and note. All int values are required. Case
				// 10051 also reads an optional type, which defaults to 0.
				int actid46 = (Integer) request.getParams().get("aid");
				int fuid46 = (Integer) request.getParams().get("fuid");
				int auid46 = (Integer) request.getParams().get("auid");
				String anickname46 = (String) request.getParams().get(
						"anickname");
				int buid46 = (Integer) request.getParams().get("buid");
				String bnickname46 = (String) request.getParams().get(
						"bnickname");
				String note46 = (String) request.getParams().get("note");
				objMap = NetManager.getInstance().updateActivityRecord(actid46,
						fuid46, auid46, anickname46, buid46, bnickname46,
						note46, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10043:
				int aid47 = (Integer) request.getParams().get("aid");
				int fuid47 = (Integer) request.getParams().get("fuid");
				int startindex47 = (Integer) request.getParams().get(
						"startindex");
				int recordnum47 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getActivityReplies(aid47,
						fuid47, startindex47, recordnum47, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10044:
				int type48 = (Integer) request.getParams().get("type");
				int aid48 = (Integer) request.getParams().get("aid");
				int fuid48 = (Integer) request.getParams().get("fuid");
				int startindex48 = (Integer) request.getParams().get(
						"startindex");
				int recordnum48 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getActivityRecords(aid48,
						fuid48, startindex48, recordnum48, type48, appContext);
				sendResult(request, objMap, 0);
				break;

			case 10049:
				int actId = (Integer) request.getParams().get("aid");
				// In both 10049 and 10048, category defaults to 0 when its key is absent. In 10049
				// the note key supplies the description passed to updateActivity.
				int category49 = request.getParams().containsKey("category") ? (Integer) request.getParams().get("category") : 0;
				String desc = (String) request.getParams().get("note");
				objMap = NetManager.getInstance().updateActivity(actId, category49,
						desc, appContext);
				sendResult(request, objMap, 0);
				break;
            case 10048:
                int actId2 = (Integer) request.getParams().get("aid");
                int category51 = request.getParams().containsKey("category") ? (Integer) request.getParams().get("category") : 0;
                int startindex51 = (Integer) request.getParams().get("startindex");
                int recordnum51 = (Integer) request.getParams().get("recordnum");
                objMap = NetManager.getInstance().getActivityCategory(actId2,
						category51, startindex51, recordnum51, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10050:
				int pid51 = (Integer) request.getParams().get("pid");
				int startindex51_2 = (Integer) request.getParams().get(
						"startindex");
				int recordnum51_2 = (Integer) request.getParams().get(
						"recordnum");
				// type is read with a null test, so a missing key and a null value both give 0.
				// pid, startindex and recordnum are required.
				int type51 = request.getParams().get("type") != null ? (Integer) request
						.getParams().get("type") : 0;
				objMap = NetManager.getInstance().getPhotoComments(type51, pid51,
						startindex51_2, recordnum51_2, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10051:
				int pid52 = (Integer) request.getParams().get("pid");
				int fuid52 = (Integer) request.getParams().get("fuid");
				int auid52 = (Integer) request.getParams().get("auid");
				String anickname52 = (String) request.getParams().get(
						"anickname");
				int buid52 = (Integer) request.getParams().get("buid");
				String bnickname52 = (String) request.getParams().get(
						"bnickname");
				String note52 = (String) request.getParams().get("note");
				int type52 = request.getParams().get("type") != null ? (Integer) request
						.getParams().get("type") : 0;
				objMap = NetManager.getInstance().replyComment(type52, pid52,
						fuid52, auid52, anickname52, buid52, bnickname52,
						note52, appContext);
				sendResult(request, objMap, 0);
				break;

			case 10056:
				int type54 = (Integer) request.getParams().get("type");
				// This case uses the camel-case keys startIndex and recordNum, unlike the
				// lowercase startindex and recordnum used elsewhere, so a caller must match the
				// spelling per type. longitude and latitude must be Double objects; a Float or
				// Integer fails the cast.
				int startindex54 = (Integer) request.getParams().get(
						"startIndex");
				int recordnum54 = (Integer) request.getParams()
						.get("recordNum");
				double longitude54 = (Double) request.getParams().get(
						"longitude");
				double latitude54 = (Double) request.getParams()
						.get("latitude");
				objMap = NetManager.getInstance().getNearbyUsers(type54,
						startindex54, recordnum54, longitude54, latitude54,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10057:
				int fuid55 = (Integer) request.getParams().get("fuid");
				// The value under the type key goes into uid55 and is passed as sendMultiGift's
				// third argument. gids stays a String. In this call appContext comes before
				// category, and category defaults to 0 when absent.
				int uid55 = (Integer) request.getParams().get("type");
				String gids = (String) request.getParams().get("gids");
				String note55 = (String) request.getParams().get("note");
                int category55 = request.getParams().containsKey("category") ? (Integer) request.getParams().get("category") : 0;
                objMap = NetManager.getInstance().sendMultiGift(fuid55, gids,
                        uid55, note55, appContext, category55);
				sendResult(request, objMap, 0);
				break;
			case 10058:
				int start56 = (Integer) request.getParams().get("startIndex");
				int num56 = (Integer) request.getParams().get("recordNum");
				objMap = NetManager.getInstance().getCharmRank(start56, num56,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10059:
				int uid57 = (Integer) request.getParams().get("fuid");
				int type57 = (Integer) request.getParams().get("type");
				objMap = NetManager.getInstance().setBlocked(uid57,
						type57, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10060:
				int aid58 = (Integer) request.getParams().get("aid");
				String note58 = (String) request.getParams().get("declaration");
				objMap = NetManager.getInstance().setIntro(aid58, 0,
						note58, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10063:
				int type59 = (Integer) request.getParams().get("type");
				int startindex59 = (Integer) request.getParams().get(
						"startindex");
				int recordnum59 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getPendingList(type59,
						startindex59, recordnum59, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10064:
				int startindex60 = (Integer) request.getParams().get(
						"startindex");
				int recordnum60 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getCommentsOnMyPhotos(startindex60,
						recordnum60, appContext);
				sendResult(request, objMap, 0);
				break;
            case 10065:
                int commentId = (Integer) request.getParams().get("comment_id");
                int commentType = request.getParams().get("type") == null ? 0 : (Integer) request.getParams().get("type");
                objMap = NetManager.getInstance().deleteComment(commentType, commentId, appContext);
                sendResult(request, objMap, 0);
                break;
			// The three values are cast to String with no unboxing, so a missing key becomes a
			// null argument here rather than an exception.
			case 10131:
				objMap = NetManager.getInstance().loginWithToken(
						(String) request.getParams().get("account"),
						(String) request.getParams().get("password"),
						(String) request.getParams().get("token"), appContext);
				sendResult(request, objMap, 0);
				break;
			case 10114:
				int uid61 = (Integer) request.getParams().get("fuid");
				int type61 = (Integer) request.getParams().get("type");
				int gender61 = (Integer) request.getParams().get("gender");
				int startindex61 = (Integer) request.getParams().get(
						"startindex");
				int recordnum61 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getFriends(uid61, type61,
						gender61, startindex61, recordnum61, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10069:
				int friendId = (Integer) request.getParams().get("fuid");
				objMap = NetManager.getInstance().getFriendInfo(friendId,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10068:
				int type62 = (Integer) request.getParams().get("type");
				int uid62 = (Integer) request.getParams().get("fuid");
				String from62 = (String) request.getParams().get("from");
				String to62 = (String) request.getParams().get("to");
				// max_time must be present as an Integer; it is unboxed to an int before the call.
				int timePoint62 = (Integer) request.getParams()
						.get("max_time");
				objMap = NetManager.getInstance().getChatRecords(type62, uid62,
						from62, to62, timePoint62, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10070:
				// Takes no params at all; only the context is passed.
				objMap = NetManager.getInstance().getAllLists(appContext);
				sendResult(request, objMap, 0);
				break;
			case 10073:
				int type64 = (Integer) request.getParams().get("type");
				int pushid64 = (Integer) request.getParams().get("pushid");
				int foxid64 = (Integer) request.getParams().get("foxid");
				objMap = NetManager.getInstance().updatePush(type64, pushid64,
						foxid64, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10071:
				int status65 = (Integer) request.getParams().get("status");
				int rateid65 = (Integer) request.getParams().get("rateid");
				objMap = NetManager.getInstance().updateRate(status65, rateid65,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10072:
				int startindex66 = (Integer) request.getParams().get(
						"startindex");
				int recordnum66 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getRateList(startindex66,
						recordnum66, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10074:
				int pid67 = (Integer) request.getParams().get("pid");
				objMap = NetManager.getInstance().getPhotoDetail(pid67,
						appContext);
				sendResult(request, objMap, 0);
				break;

			case 10075:
				int type68 = (Integer) request.getParams().get("type");
				objMap = NetManager.getInstance().getGroupInfo(type68,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10076:

				// The value under type is stored in uid71, and the one under product_id in
				// amount71. The call below passes category before product_id, the reverse of the
				// read order. vip_productid and roomid default to 0 when their keys are absent.
				int fuid71 = (Integer) request.getParams().get("fuid");
				int uid71 = (Integer) request.getParams().get("type");
				int amount71 = (Integer) request.getParams().get("product_id");
				int category71 = (Integer) request.getParams().get("category");
                int vip_productid = request.getParams().containsKey("vip_productid") ? (Integer) request.getParams().get("vip_productid") : 0;
                String cardNum = (String) request.getParams().get("cardnum");
				String password71 = (String) request.getParams().get(
						"password");
                int roomid76 = request.getParams().containsKey("roomid") ? (Integer) request.getParams().get("roomid") : 0;
                objMap = NetManager.getInstance().buyVip(fuid71, uid71,
                        category71, amount71, cardNum, password71, vip_productid, roomid76, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10077:
				String orderid72 = (String) request.getParams().get("orderid");
				objMap = NetManager.getInstance().getOrderStatus(orderid72,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10081:
				int fuid77 = (Integer) request.getParams().get("fuid");
				objMap = NetManager.getInstance().getGiftRecords(fuid77,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10082:
				int fuid78 = (Integer) request.getParams().get("fuid");
				int taskId = (Integer) request.getParams().get("task_id");
				objMap = NetManager.getInstance().getTaskDetail(fuid78, taskId,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10083:
				int fuid79 = (Integer) request.getParams().get("type");
				objMap = NetManager.getInstance().getTaskList(fuid79,
						appContext);
				sendResult(request, objMap, 0);
				break;
			case 10084:
				int admin_pid = (Integer) request.getParams().get("admin_pid");
				int uid80 = (Integer) request.getParams().get("uid");
				int fuid80 = (Integer) request.getParams().get("fuid");
				objMap = NetManager.getInstance().updateAdminProp(admin_pid,
						uid80, fuid80, appContext);
				sendResult(request, objMap, 0);
				break;
			case 10085:
				int admin_pid81 = (Integer) request.getParams().get("admin_pid");
				int uid81 = (Integer) request.getParams().get("uid");
				int fuid81 = (Integer) request.getParams().get("fuid");
				int num81 = (Integer) request.getParams().get("used");
                // type defaults to -1 through containsKey. roomid defaults to -1 through a null
                // test, so a key mapped to null also gives -1 for the room but would still throw
                // for type.
                int action_type = request.getParams().containsKey("type") ? (Integer) request.getParams().get("type") : -1;
                int room_id_81 = request.getParams().get("roomid") == null ? -1 : ((Integer) request.getParams().get("roomid"));

                int show = request.getParams().containsKey("app_show") ? (Integer) request.getParams().get("app_show") : 0;
                // app_show picks the call. Any non-zero value, for example 1, calls
                // sendAdminPropWithShow and passes that value. An absent key or 0 calls
                // sendAdminProp, which has no show argument. The other arguments are the same in
                // both calls.
                if (show != 0)
                    objMap = NetManager.getInstance().sendAdminPropWithShow(admin_pid81, uid81, fuid81, num81, room_id_81, action_type, show, appContext);
                else
                    objMap = NetManager.getInstance().sendAdminProp(admin_pid81,
                                uid81, fuid81, num81, room_id_81, action_type, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10086:
                int admin_pid82 = (Integer) request.getParams().get("admin_pid");
                // The paging keys here use underscores, start_index and record_num, unlike the
                // startindex and recordnum keys read elsewhere.
                int startindex82 = (Integer) request.getParams().get("start_index");
                int recordnum82 = (Integer) request.getParams().get("record_num");
                objMap = NetManager.getInstance().getAdminPropList(admin_pid82,
                        startindex82, recordnum82, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10087:
                int uid83 = (Integer) request.getParams().get("fuid");
                int day = (Integer) request.getParams().get("day");
                String reward_ids = (String) request.getParams().get("reward_ids");
                // reward_ids is passed first, ahead of the fuid and day values read before it.
                objMap = NetManager.getInstance().getSignReward(reward_ids, uid83, day, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10088:
                int type84 = (Integer) request.getParams().get("type");
                // task_id and share_type fall back to 0 when the key is missing or mapped to null.
                // type has no default and must be present.
                int task_id84 = request.getParams().get("task_id") == null ? 0 : ((Integer) request.getParams().get("task_id"));
                int share_type = request.getParams().get("share_type") == null ? 0 : ((Integer) request.getParams().get("share_type"));
                objMap = NetManager.getInstance().shareTask(task_id84, type84, share_type, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10089:
                objMap = NetManager.getInstance().getTaskCenter(appContext);
                sendResult(request, objMap, 0);
                break;
            case 10090:
                objMap = NetManager.getInstance().getDailyTasks(appContext);
                sendResult(request, objMap, 0);
                break;
            case 10091:
                objMap = NetManager.getInstance().getHobbies(appContext);
                sendResult(request, objMap, 0);
                break;
            case 10092:
                objMap = NetManager.getInstance().getRewardStatus(appContext);
                sendResult(request, objMap, 0);
                break;
            case 10093:
                int uid87 = (Integer) request.getParams().get("fuid");
                int gid = (Integer) request.getParams().get("gid");
                objMap = NetManager.getInstance().getGroupMember(uid87, gid, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10094:
                int uid88 = (Integer) request.getParams().get("fuid");
                int gid88 = (Integer) request.getParams().get("gid");
                // The value under money feeds the third argument and the one under addrate the
                // fourth, both unboxed and required.
                int rateid88 = (Integer) request.getParams().get("money");
                int star88 = (Integer) request.getParams().get("addrate");
                objMap = NetManager.getInstance().addGroupRate(uid88, gid88, rateid88, star88, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10098:
                objMap = NetManager.getInstance().getFamilyList(appContext);
                sendResult(request, objMap, 0);
                break;
            case 10099:
                int type110 = (Integer) request.getParams().get("type");
                int family_id110 = (Integer) request.getParams().get("family_id");
                // type and family_id are required. id defaults to 0 and note to null when absent.
                int uid110 = request.getParams().containsKey("id") ? (Integer) request.getParams().get("id") : 0;
                String note110 = request.getParams().containsKey("note") ? (String) request.getParams().get("note") : null;
                objMap = NetManager.getInstance().updateFamilyMember(type110,
                        family_id110, uid110, note110, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10100:
                int type111 = (Integer) request.getParams().get("type");
                String family_name111 = request.getParams().containsKey("family_name") ? (String) request.getParams().get("family_name") : null;
                String family_introduction111 = request.getParams().containsKey("family_introduction") ? (String) request.getParams().get("family_introduction") : null;
                // Every value except type is optional: each String and Integer stays null when its
                // key is absent, and createFamily receives null for anything not supplied.
                // family_id is read after image_type but passed before it.
                Integer image_type111 = request.getParams().containsKey("image_type") ? (Integer) request.getParams().get("image_type") : null;
                Integer family_id111 = request.getParams().containsKey("family_id") ? (Integer) request.getParams().get("family_id") : null;
                Integer family_curr_class111 = request.getParams().containsKey("family_curr_class") ? (Integer) request.getParams().get("family_curr_class") : null;
                String family_notice111 = request.getParams().containsKey("family_notice") ? (String) request.getParams().get("family_notice") : null;
                String poster_path111 = request.getParams().containsKey("poster_path") ? (String) request.getParams().get("poster_path") : null;
                String medal_path111 = request.getParams().containsKey("medal_path") ? (String) request.getParams().get("medal_path") : null;
                objMap = NetManager.getInstance().createFamily(type111,
                        family_name111, family_introduction111, family_id111, image_type111, family_curr_class111, family_notice111, poster_path111, medal_path111, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10101:
                int family_id112 = (Integer) request.getParams().get("family_id");
                objMap = NetManager.getInstance().getFamilyInfo(family_id112, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10102:
                int family_id113 = (Integer) request.getParams().get("family_id");
                int startIndex113 = (Integer) request.getParams().get("startindex");
                int recordNum113 = (Integer) request.getParams().get("recordnum");
                objMap = NetManager.getInstance().getFamilyMembers(family_id113, startIndex113, recordNum113, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10103:
                int type114 = (Integer) request.getParams().get("type");
                int family_id114 = (Integer) request.getParams().get("family_id");
                int fuid114 = (Integer) request.getParams().get("fuid");
                objMap = NetManager.getInstance().removeFamilyMember(type114,
                        family_id114, fuid114, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10104:
                int board_type115 = (Integer) request.getParams().get("board_type");
                int startIndex115 = (Integer) request.getParams().get("startindex");
                int recordnum115 = (Integer) request.getParams().get("recordnum");
                objMap = NetManager.getInstance().getFamilyBoard(board_type115, startIndex115, recordnum115, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10105:
                String keyword116 = (String) request.getParams().get("keyword");
                int startindex116 = (Integer) request.getParams().get("startindex");
                int recordnum116 = (Integer) request.getParams().get("recordnum");
                objMap = NetManager.getInstance().searchFamily(keyword116, startindex116, recordnum116, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10106:
                objMap = NetManager.getInstance().getFamilyRank(appContext);
                sendResult(request, objMap, 0);
                break;
            case 10107:
                int family_id117 = (Integer) request.getParams().get("family_id");
                int startIndex117 = (Integer) request.getParams().get("startindex");
                int recordNum117 = (Integer) request.getParams().get("recordnum");
                objMap = NetManager.getInstance().getFamilyApplies(family_id117, startIndex117, recordNum117, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10108:
                int family_id118 = (Integer) request.getParams().get("family_id");
                int type118 = (Integer) request.getParams().get("type");
                // id defaults to 0 when absent; family_id and type are required.
                int fuid118 = request.getParams().containsKey("id") ? (Integer) request.getParams().get("id") : 0;
                objMap = NetManager.getInstance().handleFamilyApply(family_id118, type118, fuid118, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10109:
                int activity_id119 = (Integer) request.getParams().get("aid");
                int fuid119 = (Integer) request.getParams().get("fuid");
                // The record type passed to getFamilyRecords comes from the category key.
                int type119 = (Integer) request.getParams().get("category");
                int startIndex119 = (Integer) request.getParams().get("startindex");
                int recordNum119 = (Integer) request.getParams().get("recordnum");
                objMap = NetManager.getInstance().getFamilyRecords(activity_id119, fuid119, type119, startIndex119, recordNum119, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10110:
                int aid120 = (Integer) request.getParams().get("aid");
                int fuid120 = (Integer) request.getParams().get("fuid");
                int category120 = (Integer) request.getParams().get("category");
                String note120 = (String) request.getParams().get("note");
                objMap = NetManager.getInstance().addComment(aid120, fuid120, category120, note120, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10111:
                // Reuses the area_id and gender locals declared in case 1001 and makes the same
                // call.
                area_id = (Integer) request.getParams().get("area_id");
                gender = (Integer) request.getParams().get("gender");
                objMap = NetManager.getInstance().getUsersByArea(area_id,
                        gender, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10112:
                int task_id121 = (Integer) request.getParams().get("task_id");
                int opr_id121 = (Integer) request.getParams().get("opr_id");
                int roomid121 = (Integer) request.getParams().get("roomid");
                objMap = NetManager.getInstance().getTaskInfo(task_id121, opr_id121, roomid121, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10113:
                int opr_id122 = (Integer) request.getParams().get("opr_id");
                // The context is the first argument here, ahead of opr_id, unlike most calls where
                // it comes last.
                objMap = NetManager.getInstance().getOperation(appContext, opr_id122);
                sendResult(request, objMap, 0);
                break;
            case 10118:
                int uid124 = (Integer) request.getParams().get("fuid");
                int type124 = (Integer) request.getParams().get("type");
                objMap = NetManager.getInstance().updateUserRelation(uid124, type124,
                        appContext);
                sendResult(request, objMap, 0);
                break;
            case 10117:
                // All three values use a null test: type defaults to 0, duration to 0 and the file
                // path to null. The voice file path is taken from the imagePath key.
                int voice_type = (request.getParams().get("type") != null) ?
                        (Integer) request.getParams().get("type") : 0;
                int voice_time = (request.getParams().get("duration") != null) ?
                        (Integer) request.getParams().get("duration") : 0;
                String voice_path = (request.getParams().get("imagePath") != null) ?
                        (String) request.getParams().get("imagePath") : null;
                objMap = NetManager.getInstance().uploadVoice(voice_path,
                        voice_type, voice_time, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10122:
                int fuid126 = (Integer) request.getParams().get("fuid");
                int startindex126 = (Integer) request.getParams().get(
                        "startindex");
                int recordnum126 = (Integer) request.getParams().get("recordnum");
                objMap = NetManager.getInstance().getStatusList(fuid126,
                        startindex126, recordnum126, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10119:
                objMap = NetManager.getInstance().getLevelInfo(appContext);
                sendResult(request, objMap, 0);
                break;
            case 10120:
                int fuid128 = (Integer) request.getParams().get("fuid");
                int type128 = (Integer) request.getParams().get("type");
                // startindex and recordnum default to -1 when absent, so a rank request without
                // paging sends -1 for both.
                int startindex128 = request.getParams().containsKey("startindex") ? (Integer) request.getParams().get("startindex") : -1;
                int recordnum128 = request.getParams().containsKey("recordnum") ? (Integer) request.getParams().get("recordnum") : -1;
                objMap = NetManager.getInstance().getWeekRank(fuid128, type128,
                        startindex128, recordnum128, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10121:
                int category129 = (Integer) request.getParams().get("category");
                // The value under sub_category is passed as the second argument and defaults to 0.
                // pushid also defaults to 0. category is required.
                int parentId129 = request.getParams().containsKey("sub_category") ? (Integer) request.getParams().get("sub_category") : 0;
                int pushid129 = request.getParams().containsKey("pushid") ? (Integer) request.getParams().get("pushid") : 0;
                objMap = NetManager.getInstance().getCategoryList(category129,
                        parentId129, pushid129, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10123:
                int fuid131 = (Integer) request.getParams().get("fuid");
                int tid = (Integer) request.getParams().get("trend_id");
                int type131 = (Integer) request.getParams().get("type");
                objMap = NetManager.getInstance().getTrendDetail(fuid131, tid,
                        type131, appContext);
                sendResult(request, objMap, 0);
                break;
			case 100132:
				int type132 = (Integer) request.getParams().get("type");
				int product_id132 = (Integer) request.getParams().get(
						"product_id");
				// roomid has no default, so a product lookup without a room fails on unboxing and
				// gets the -1000 reply.
				int payRoomId = (Integer) request.getParams().get("roomid");
                objMap = NetManager.getInstance().getProductInfo(type132,
                        product_id132, payRoomId, appContext);
				sendResult(request, objMap, 0);
				break;
			case 100134:
				int type133 = (Integer) request.getParams().get("type");
				int product_id133 = (Integer) request.getParams().get(
						"product_id");
				String openid133 = (String) request.getParams().get("openid");
				objMap = NetManager.getInstance().getPayInfo(type133,
						product_id133, openid133, appContext);
				sendResult(request, objMap, 0);
				break;
			case 100133:
				int fuid134 = (Integer) request.getParams().get("fuid");
				int retcode134 = (Integer) request.getParams().get("retcode");
				String orderid134 = (String) request.getParams().get("orderid");
				String sessionId = (String) request.getParams().get("sessionId");
				String sessionType = (String) request.getParams().get("sessionType");
				String openid134 = (String) request.getParams().get("openid");
				String openkey134 = (String) request.getParams().get("openkey");
				String pf134 = (String) request.getParams().get("pf");
				String pfkey134 = (String) request.getParams().get("pfkey");
				String paytoken134 = (String) request.getParams().get(
						"paytoken");
				// The payment channel comes from the flag key.
				int payChannel = (Integer) request.getParams().get("flag");
				int amount134 = (Integer) request.getParams().get("amt");
				// The Isqquser key is matched exactly, with its capital I, since HashMap keys are
				// case-sensitive.
				int is_qq_user = (Integer) request.getParams().get("Isqquser");
				int productId = (Integer) request.getParams().get("product_id");
				// The argument order differs from the read order: retcode follows orderid, and
				// productId comes after the amount. All int values above are required.
				objMap = NetManager.getInstance().payOrder(fuid134, orderid134,
						retcode134, sessionId, payChannel, sessionType, openid134,
						openkey134, pf134, pfkey134, paytoken134, amount134,
						productId, is_qq_user, appContext);
				sendResult(request, objMap, 0);
				break;
			case 100135:
				objMap = NetManager.getInstance().getWalletInfo(appContext);
				sendResult(request, objMap, 0);
				break;
			case 30000:
				int roomId = (Integer) request.getParams().get("roomid");
				int startIndex3 = (Integer) request.getParams().get("startindex");
				int recordCount3 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getAnchorSongs(roomId,
						startIndex3, recordCount3, appContext);
				sendResult(request, objMap, 0);
				break;
			case 30003:
				// Takes neither params nor a context.
				objMap = NetManager.getInstance().getSongList();
				sendResult(request, objMap, 0);
				break;
			case 30002:
				int uid3 = (Integer) request.getParams().get("uid");
				int roomid3 = (Integer) request.getParams().get("roomid");
				String pointName = "";
				// pointName defaults to "" and songId to -1 when absent. uid, roomid and nickname
				// are read without defaults.
				if (request.getParams().containsKey("pointName"))
					pointName = (String) request.getParams().get("pointName");
				int songId = -1;
				if (request.getParams().containsKey("songId"))
					songId = (Integer) request.getParams().get("songId");
				String nickname = (String) request.getParams().get("nickname");
				objMap = NetManager.getInstance().requestSong(roomid3, uid3,
						nickname, pointName, songId, appContext);
				sendResult(request, objMap, 0);
				break;
			// The braces give request2 its own block scope. Without them, the request2 declared in
			// case 20017 would be a duplicate declaration in the same switch scope.
			case 200030: {
				HashMap<Object, Object> request2 = request.getParams();
				// The whole params map is forwarded, so every key the caller set, activityName
				// included, reaches getPersonalInfo.
				objMap = NetManager.getInstance().getPersonalInfo(request2);
				sendResult(request, objMap, 0);
				break;
			}
			case 30001:
				int roomId2 = (Integer) request.getParams().get("roomid");
				int startIndex2 = (Integer) request.getParams().get("startindex");
				int recordCount2 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getRequestedSongs(roomId2,
						startIndex2, recordCount2, appContext);
				sendResult(request, objMap, 0);
				break;
			case 20002:
				// Reuses the roomId local declared in case 30000. Note that duration is passed
				// before filepath in this call.
				roomId = (Integer) request.getParams().get("roomid");
				int type5 = (Integer) request.getParams().get("type");
				String filePath = (String) request.getParams().get("filepath");
				int duration2 = (Integer) request.getParams().get("duration");
				objMap = NetManager.getInstance().uploadRoomMedia(roomId,
						type5, duration2, filePath, appContext);
				sendResult(request, objMap, 0);
				break;
			case 20003:
				roomId = (Integer) request.getParams().get("roomid");
				int msgId = (Integer) request.getParams().get("msgid");
				int count = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getMessageList(roomId, msgId,
						count, appContext);
				sendResult(request, objMap, 0);
				break;
			// The braces scope action_id and the other locals of this case to this block.
			case 20004: {
				// The null test runs on the raw Object before the cast, so a missing or null
				// roomid becomes 0 and does not throw.
				int roomid4 = (Integer) (request.getParams().get("roomid") == null ? 0 : request
						.getParams().get("roomid"));
				int uid = (Integer) request.getParams().get("fuid");
                final int action_id = (Integer) request.getParams().get("action");
				String note4 = request.getParams().containsKey("note") ? (String) request.getParams().get("note") : null;
				String note1_4 = request.getParams().containsKey("note1") ? (String) request.getParams().get("note1") : null;
				// A present type must be a String; another class throws ClassCastException. The
				// value is not sent; it is put back into the response under type after the call.
				Object extra = request.getParams().containsKey("type") ? (String) request.getParams().get("type") : null;
				// For flag and gameid, an absent key and a null value both give -1.
				int flag = request.getParams().containsKey("flag")
						? (Integer) (request.getParams().get("flag") == null ? -1 : request
								.getParams().get("flag")) : -1;
				int gameid = request.getParams().containsKey("gameid")
						? (Integer) (request.getParams().get("gameid") == null ? -1 : request
								.getParams().get("gameid")) : -1;
				objMap = NetManager.getInstance().sendGiftMessage(roomid4, uid,
                        action_id, note4, note1_4, flag, gameid, appContext);
                // The response receives type, isBackpackGift and giftId from the request,
                // replacing any same-named keys the server returned. A null response fails at the
                // first put, and the catch block replies instead.
                objMap.put("type", extra);
                objMap.put("isBackpackGift", request.getParams().get("isBackpackGift"));
                objMap.put("giftId", request.getParams().get("giftId"));
                sendResult(request, objMap, 0);
                break;
            }
			case 20005:
				int roomid2 = (Integer) request.getParams().get("roomid");
				int category5 = (Integer) request.getParams().get("type");
				int startindex2 = (Integer) request.getParams().get("startindex");
				int recordnum2 = (Integer) request.getParams().get("recordnum");
				objMap = NetManager.getInstance().getRoomGifts(roomid2,
						category5, startindex2, recordnum2);
				sendResult(request, objMap, 0);
				break;
			case 20020:
				HashMap<Object, Object> aa = request.getParams();
				int startIndexAttent = (Integer) aa.get("startindex");
				int recordNum20 = (Integer) aa.get("recordnum");
				int categoryAttent = (Integer) aa.get("type");
				int uidListActivity = (Integer) aa.get("uid");

				// Arguments go in the order type, recordnum, startindex, uid. The type is then
				// echoed into the response.
				objMap = NetManager.getInstance().getArmyGroups(
						categoryAttent, recordNum20, startIndexAttent,
						uidListActivity);
				objMap.put("type", categoryAttent);
				sendResult(request, objMap, 0);
				break;
			case 20023:
				HashMap<Object, Object> hashMap = request.getParams();
				// String.valueOf turns a missing entry into the four-letter string "null", not a
				// Java null. For example, no armyGroupId key gives armyGroupId27 = "null", and that
				// string is what getArmyGroup receives.
				String armyGroupId27 = String.valueOf(hashMap.get("armyGroupId"));
				// Present values become their string forms. For example, an Integer startindex 0
				// becomes "0".
				String startindex27 = String
						.valueOf(hashMap.get("startindex"));
				final String tp = String.valueOf(hashMap.get("recordnum"));
				objMap = NetManager.getInstance().getArmyGroup(armyGroupId27, startindex27, tp);
				sendResult(request, objMap, 0);
				break;
            case 20024:
                objMap = NetManager.getInstance().getAccountInfo();
                sendResult(request, objMap, 0);
                break;
            case 20016:
                int uid233 = (Integer) request.getParams().get("fuid");
                objMap = NetManager.getInstance().getUserDetail(uid233);
                sendResult(request, objMap, 0);
                break;
            case 20017:
                HashMap<Object, Object> request2 = request.getParams();
                int pos = (Integer) request2.get("startindex");
                int tp2 = (Integer) request2.get("recordnum");
                // tag_id is passed first, ahead of the paging values. refresh_type is echoed into
                // the response in the same way as in case 1002.
                int cate = (Integer) request2.get("tag_id");
                String refreshType2 = request.getParams().containsKey("refresh_type") ? (String) request.getParams().get("refresh_type") : "";
                objMap = NetManager.getInstance().getTagList(cate, pos, tp2);
                objMap.put("refresh_type", refreshType2);
                sendResult(request, objMap, 0);
                break;
            case 20018:
                request2 = request.getParams();
                // theme_id is kept as an Integer, so an absent key passes null to getThemeList
                // instead of throwing.
                Integer themeId = (Integer) request2.get("theme_id");
                int themeStart = (Integer) request2.get("startindex");
                int themeNum = (Integer) request2.get("recordnum");
                objMap = NetManager.getInstance().getThemeList(themeStart, themeNum,
                        themeId);
                sendResult(request, objMap, 0);
                break;
            case 20006: {
                HashMap<Object, Object> request3 = request.getParams();
                int giftType = (Integer) request3.get("type");
                String giftCategory = null;
                if (request3.containsKey("category"))
                    giftCategory = (String) request3.get("category");
                // send_num and giftcount default to -1 when absent. category stays null unless
                // present and must be a String.
                int sendNum = request3.containsKey("send_num") ? (Integer) request3.get("send_num") : -1;
                int giftCount = request3.containsKey("giftcount") ? (Integer) request3.get("giftcount") : -1;
                int giftRoomId = (Integer) request3.get("roomid");
                int giftFuid = (Integer) request3.get("fuid");
                int giftIdValue = (Integer) request3.get("giftid");
                int giftTplId = (Integer) request3.get("gifttpl_id");

                objMap = NetManager.getInstance().sendGiftWithCount(giftType, giftRoomId,
                        giftFuid, sendNum, giftCount, giftIdValue, giftTplId, giftCategory);
                // The request's giftid fills the response only when the server did not return one,
                // so a server value takes precedence. For giftcount, the try block catches a null
                // or non-Integer value, logs a warning and continues without the key. For example,
                // a request giftcount of 5 with no giftcount in the response yields 5; a request
                // giftcount of null logs a warning and adds nothing.
                if (!objMap.containsKey("giftid"))
                    objMap.put("giftid", giftIdValue);
                if (!objMap.containsKey("giftcount")
                        && request3.containsKey("giftcount")) {
                    try {
                        objMap.put("giftcount", ((Integer) request3.get("giftcount")).intValue());
                    } catch (Exception e) {
                        LogUtil.warn("showself", "Can't convert value of 'giftcount' to an integer. Exception details:    " + e.getMessage());
                    }
                }
                // These two keys always take the request's values. giftid and giftId are distinct
                // keys, so the result carries both.
                objMap.put("isBackpackGift", request3.get("isBackpackGift"));
                objMap.put("giftId", giftIdValue);
                sendResult(request, objMap, 0);
                break;
            }
            case 20007:
                objMap = NetManager.getInstance().getAnchorInfo((Integer) request
                        .getParams().get("anchor_uid"));
                sendResult(request, objMap, 0);
                break;
            case 20008:
                HashMap<Object, Object> param = request.getParams();
                int resRoomId = (Integer) param.get("roomid");
                int anchorUid = (Integer) param.get("anchor_uid");
                int resVer = (Integer) param.get("res_ver");
                objMap = NetManager.getInstance().getResourceVersion(resRoomId, anchorUid,
                        resVer);
                sendResult(request, objMap, 0);
                break;
            case 10129:
                objMap = NetManager.getInstance().getSystemInfo();
                sendResult(request, objMap, 0);
                break;
            case 20010:
                HashMap<Object, Object> l_logMap = request.getParams();
                // Reuses category2 from case 1012. A missing or null type becomes -1, keyword
                // becomes "", and startindex and recordnum become -1.
                category2 = ((Integer) (l_logMap.get("type") == null ? -1
                        : l_logMap.get("type"))).intValue();
                String title = ((String) (l_logMap.get("keyword") == null ? ""
                        : l_logMap.get("keyword")));
                int startIndex22 = ((Integer) (l_logMap.get("startindex") == null ? -1
                        : l_logMap.get("startindex"))).intValue();
                int recordNum22 = ((Integer) (l_logMap.get("recordnum") == null ? -1
                        : l_logMap.get("recordnum"))).intValue();
                // search has no default and must be a Boolean, so a room list request without it
                // fails on unboxing.
                boolean ifCollect = (Boolean) l_logMap.get("search");

                objMap = NetManager.getInstance().getRoomList(category2, title,
                        startIndex22, recordNum22, ifCollect);

                sendResult(request, objMap, 0);
                break;
            case 20012:
                int rankRoomId = (Integer) request.getParams().get("roomid");
                int rankStart = (Integer) request.getParams().get("startindex");
                int rankNum = (Integer) request.getParams().get("recordnum");
                objMap = NetManager.getInstance().getRoomRankList(rankRoomId, rankStart, rankNum, appContext);
                sendResult(request, objMap, 0);
                break;
            case 20014:
                HashMap<Object, Object> recordParams = request.getParams();
                int recordType = (Integer) recordParams.get("type");
                int recordRoomId = (Integer) recordParams.get("roomid");
                int recordCount = (Integer) recordParams.get("recordnum");
                int recordStart = (Integer) recordParams.get("startindex");
                // recordnum is read before startindex, but the call receives the start before the
                // count.
                objMap = NetManager.getInstance().getRoomRecordList(recordType, recordRoomId,
                        recordStart, recordCount);
                sendResult(request, objMap, 0);
                break;
            case 20015:
                objMap = NetManager.getInstance().loginAsVisitor(appContext);
                sendResult(request, objMap, 0);
                break;
            case 20101:
                objMap = NetManager.getInstance().getGameList();
                sendResult(request, objMap, 0);
                break;
            case 20111:
                int adminPropId = (Integer) request.getParams().get("adminPropId");
                objMap = NetManager.getInstance().getAdminPropInfo(adminPropId, appContext);
                sendResult(request, objMap, 0);
                break;
            case 20112:
                int uploadUid = (Integer) request.getParams().get("uid");
                String uploadPath = (String) request.getParams().get("imagePath");
                // new File throws NullPointerException for a null path, so a request without
                // imagePath ends in the catch block.
                File file = new File(uploadPath);
                // String.format fills the upload template's placeholders with uid. getFullUrl then
                // builds the full address, and fixed query flags are appended to it.
                String uploadUrl = NetManager.getInstance().getFullUrl(
                        String.format(NetKeys.URL_UPLOAD_IMAGE, Integer.valueOf(uploadUid)))
                        + "&fromApp=true&platform=2&isCheckDisable=false";
                objMap = NetManager.getInstance().uploadFile(uploadUrl, file);
                sendResult(request, objMap, 0);
                break;
            case 200026:
                objMap = NetManager.getInstance().getGlobalConfig();
                sendResult(request, objMap, 0);
                break;
            case 200028:
                int detailRoomId = (Integer) request.getParams().get("roomid");
                objMap = NetManager.getInstance().getRoomDetail(detailRoomId);
                sendResult(request, objMap, 0);
                break;
            case 200029:
                int homeUid = (Integer) request.getParams().get("uid");
                objMap = NetManager.getInstance().getUserHomeInfo(homeUid);
                sendResult(request, objMap, 0);
                break;
            case 200070:
                HashMap<Object, Object> giftParams = request.getParams();
                int giftsRoomId = (Integer) giftParams.get("roomid");
                int giftsFuid = (Integer) giftParams.get("fuid");
                // gids is an int here, while case 10057 reads gids as a String.
                int giftsGids = (Integer) giftParams.get("gids");
                int giftsUid = (Integer) giftParams.get("uid");
                objMap = NetManager.getInstance().sendRoomGifts(giftsRoomId, giftsFuid, giftsGids, giftsUid);
                sendResult(request, objMap, 0);
                break;
            case 200073:
                HashMap<Object, Object> chatParams = request.getParams();
                // This case uses the lowercase roomid key, while cases 200081 and 200082 read
                // roomId.
                int chatRoomId = (Integer) chatParams.get("roomid");
                int chatUid = (Integer) chatParams.get("uid");
                int chatTuid = (Integer) chatParams.get("tuid");
                int chatFlag = (Integer) chatParams.get("flag");
                String chatText = (String) chatParams.get("text");
                objMap = NetManager.getInstance().sendRoomChat(chatRoomId, chatUid, chatTuid, chatFlag, chatText);
                sendResult(request, objMap, 0);
                break;
            case 200074:
                // Defaults apply when a key is missing or null: uid 0, imagePath null, newHandle
                // false. messageInfo is cast to ChatMessage2 only when present.
                int imageUid = request.getParams().get("uid") != null ? (Integer) request.getParams().get("uid") : 0;
                String imagePath74 = request.getParams().get("imagePath") != null ? (String) request.getParams().get("imagePath") : null;
                boolean newHandle = request.getParams().get("newHandle") != null ? (Boolean) request.getParams().get("newHandle") : false;
                ChatMessage2 imageMessage = null;
                if (request.getParams().get("messageInfo") != null) {
                    imageMessage = (ChatMessage2) request.getParams().get("messageInfo");
                }
                objMap = NetManager.getInstance().sendImageMessage(imageUid, imagePath74, appContext, imageMessage, newHandle);
                sendResult(request, objMap, 0);
                break;
            case 200075:
                Object video_path_object = request.getParams().get("videoPath");
                // videoPath and messageInfo are null-tested before their casts. compressed
                // defaults to false and must otherwise be a Boolean.
                String path = video_path_object != null ? (String) request.getParams().get("videoPath") : null;
                boolean compressed = request.getParams().get("compressed") != null ? (Boolean) request.getParams().get("compressed") : false;
                ChatMessage2 msg2 = null;
                Object chat = request.getParams().get("messageInfo");
                if (chat != null) {
                    msg2 = (ChatMessage2) request.getParams().get("messageInfo");
                }
                objMap = NetManager.getInstance().sendVideoMessage(path, compressed, appContext, msg2);
                sendResult(request, objMap, 0);
                break;
            case 200081:
                int actionUid = (Integer) request.getParams().get("uid");
                int actionFuid = (Integer) request.getParams().get("fuid");
                int actionType81 = (Integer) request.getParams().get("type");
                // The camel-case roomId key is required here and in case 200082; a lowercase
                // roomid entry is not read.
                int actionRoomId = (Integer) request.getParams().get("roomId");
                objMap = NetManager.getInstance().applyRoomAction(actionUid, actionFuid, actionType81, actionRoomId);
                sendResult(request, objMap, 0);
                break;
            case 200082:
                int revokeUid = (Integer) request.getParams().get("uid");
                int revokeFuid = (Integer) request.getParams().get("fuid");
                int revokeType = (Integer) request.getParams().get("type");
                int revokeRoomId = (Integer) request.getParams().get("roomId");
                objMap = NetManager.getInstance().revokeRoomAction(revokeUid, revokeFuid, revokeType, revokeRoomId);
                sendResult(request, objMap, 0);
                break;
            case 10126:
                String vid = (String) request.getParams().get("vid");
                String descr = (String) request.getParams().get("fail_descr");
                int status = (Integer) request.getParams().get("status");
                // Case 10126 passes true as the fourth argument. Case 10127 passes status 0, an
                // empty description and false, with mid in the position vid takes here.
                objMap = NetManager.getInstance().updateVideoStatus(status, descr, vid, true, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10127:
                String mid = (String) request.getParams().get("mid");
                objMap = NetManager.getInstance().updateVideoStatus(0, "", mid, false, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10128:
                objMap = NetManager.getInstance().logout(appContext);
                sendResult(request, objMap, 0);
                break;
            case 200080:
                // A missing or null roomId becomes 0. disable is required.
                int room = request.getParams().get("roomId") == null ? 0 : (Integer) request
                        .getParams().get("roomId");
                int disable = (Integer) request.getParams().get("disable");
                objMap = NetManager.getInstance().setRoomDisable(room, disable, appContext);
                sendResult(request, objMap, 0);
                break;
            case 20209:
                // pkid is kept as an Integer and may be null. giftid is a String in this case,
                // unlike the Integer giftid in case 20006.
                Integer pkid = (Integer) request.getParams().get("pkid");
                String giftid = (String) request.getParams().get("giftid");
                objMap = NetManager.getInstance().getGiftPackage(pkid, giftid);
                sendResult(request, objMap, 0);
                break;
            case 20011:
                int diamond_p = (Integer) request.getParams().get("diamond");
                objMap = NetManager.getInstance().exchangeDiamond(diamond_p);
                sendResult(request, objMap, 0);
                break;
            case 20102:
                int userid_p = (Integer) request.getParams().get("uid");
                // coinAmount and copies are read as Strings, while uid and roomId must be
                // Integers.
                String gold_p = (String) request.getParams().get("coinAmount");
                String diamond_p2 = (String) request.getParams().get("copies");
                int room_p = (Integer) request.getParams().get("roomId");
                objMap = NetManager.getInstance().exchangeCoins(userid_p, gold_p, diamond_p2, room_p);
                sendResult(request, objMap, 0);
                break;
            case 20103:
                int room_p2 = (Integer) request.getParams().get("roomId");
                int recordnum_p = (Integer) request.getParams().get("recordnum");
                int startindex_p = (Integer) request.getParams().get("startindex");
                objMap = NetManager.getInstance().getRoomGameRecords(room_p2, recordnum_p, startindex_p);
                sendResult(request, objMap, 0);
                break;
            case 20104:
                int userid_p2 = (Integer) request.getParams().get("uid");
                int recordnum_p2 = (Integer) request.getParams().get("recordnum");
                int startindex_p2 = (Integer) request.getParams().get("startindex");
                int type_p = (Integer) request.getParams().get("type");
                objMap = NetManager.getInstance().getPurchaseRecords(userid_p2, recordnum_p2, startindex_p2, type_p);
                sendResult(request, objMap, 0);
                break;
            case 20105:
                int userid_p3 = (Integer) request.getParams().get("uid");
                int room_p3 = (Integer) request.getParams().get("roomId");
                int gameid_p3 = (Integer) request.getParams().get("gameId");
                objMap = NetManager.getInstance().grabRedPacket(userid_p3, room_p3, gameid_p3);
                sendResult(request, objMap, 0);
                break;
            case 20108:
                int userid_p4 = (Integer) request.getParams().get("uid");
                int room_p4 = (Integer) request.getParams().get("roomId");
                int gameid_p4 = (Integer) request.getParams().get("gameId");
                // The return value of reportGameEvent is not used, and the method returns at once.
                // No message is posted, and MessageDispatcher.removeTask is not called from this
                // task. An exception thrown here still reaches the catch block and gets the -1000
                // reply.
                NetManager.getInstance().reportGameEvent(userid_p4, room_p4, gameid_p4);
                return;
            case 20106:
                int recordnum_p3 = (Integer) request.getParams().get("recordnum");
                int room_p5 = (Integer) request.getParams().get("roomId");
                int startindex_p3 = (Integer) request.getParams().get("startindex");
                objMap = NetManager.getInstance().getRoomHistory(room_p5, recordnum_p3, startindex_p3);
                sendResult(request, objMap, 0);
                break;
            case 10125:
                int category_p4 = (Integer) request.getParams().get("type");
                int gameId_p4 = (Integer) request.getParams().get("game_id");
                objMap = NetManager.getInstance().getGameConfig(category_p4, gameId_p4, appContext);
                sendResult(request, objMap, 0);
                break;
            case 20107:
                int roomid_p = (Integer) request.getParams().get("roomid");
                objMap = NetManager.getInstance().getRoomInfo(roomid_p);
                sendResult(request, objMap, 0);
                break;
            case 200035:
                objMap = NetManager.getInstance().getSystemMessages();
                sendResult(request, objMap, 0);
                break;
            case 20202:
                String field_p = (String) request.getParams().get("field");
                // This is a two-step lookup. The field key names a second key, and the value is
                // read from that second key. For example, field "nickname" makes the value come
                // from params.get("nickname").
                String value_p = (String) request.getParams().get(field_p);
                objMap = NetManager.getInstance().updateField(field_p, value_p, appContext);
                sendResult(request, objMap, 0);
                break;
            case 20001:
                int roomId_p2 = (Integer) request.getParams().get("roomid");
                // type defaults to 0 only when absent; a present null value throws on intValue.
                int type_p2 = request.getParams().containsKey("type") ? ((Integer) request.getParams().get("type")).intValue() : 0;
                objMap = NetManager.getInstance().getRoomConfig(roomId_p2, type_p2, appContext);
                sendResult(request, objMap, 0);
                break;
            case 20201:
                int roomId_p3 = (Integer) request.getParams().get("roomid");
                // isNew has no default and must be a Boolean.
                boolean isNew = (Boolean) request.getParams().get("isNew");
                objMap = NetManager.getInstance().getRoomMicInfo(roomId_p3, isNew);
                sendResult(request, objMap, 0);
                break;
            case 200057:
                String version = (String) request.getParams().get("version");
                objMap = NetManager.getInstance().getSearchRecommendRooms(version);
                sendResult(request, objMap, 0);
                break;
            // Cases 10034, 10035 and 20019 share the locals nt, mMobile, mUserId and captcha. Each
            // case assigns them before use. The code itself is read from the yz key.
            case 10034:
                int nt = (Integer) request.getParams().get("type");
                String mMobile = (String) request.getParams().get("mobile");
                String mUserId = (String) request.getParams().get("account");

                objMap = NetManager.getInstance().sendSmsCode(mMobile, nt, mUserId, appContext);
                sendResult(request, objMap, 0);
                break;
            case 10035:
                nt = (Integer) request.getParams().get("type");
                String captcha = (String) request.getParams().get("yz");
                mMobile = (String) request.getParams().get("mobile");
                mUserId = (String) request.getParams().get("account");
                objMap = NetManager.getInstance().verifyCode(mMobile, nt, mUserId, captcha, appContext);
                sendResult(request, objMap, 0);
                break;
            case 20019:
                mMobile = (String) request.getParams().get("mobile");
                String loginuser = (String) request.getParams().get("account");
                captcha = (String) request.getParams().get("yz");

                objMap = NetManager.getInstance().checkMobileCode(loginuser, mMobile, captcha, appContext);
                sendResult(request, objMap, 0);
                break;
            case 20114:
                // A missing or null roomid becomes 0 before the cast. fuid is unboxed inline in
                // the call and must be present.
                int id = (Integer) (request.getParams().get("roomid") == null ? 0 : request.getParams().get("roomid"));
                objMap = NetManager.getInstance().kickUser(id, (Integer) request.getParams().get("fuid"), appContext);
                sendResult(request, objMap, 0);
                break;
            case 20115:
                int noble_id = (Integer) (request.getParams().get("roomid") == null ? 0 : request.getParams().get("roomid"));
                int noble_uid = (Integer) request.getParams().get("fuid");
                objMap = NetManager.getInstance().silenceUser(noble_id, noble_uid, appContext);
                sendResult(request, objMap, 0);
                break;
            case 200056:
                HashMap<Object, Object> saleParams = request.getParams();
                Integer saleUid = (Integer) saleParams.get("uid");
                // A missing roomId becomes Integer 0. uid and saleKey are cast without unboxing,
                // so absent values pass through as null.
                Integer saleRoomId = saleParams.containsKey("roomId") ? (Integer) saleParams.get("roomId") : Integer.valueOf(0);
                String saleKey = (String) saleParams.get("saleKey");
                objMap = NetManager.getInstance().getSaleInfo(saleUid, saleRoomId, saleKey);
                sendResult(request, objMap, 0);
                break;
			// A type with no case falls here. No message is posted and the request is not passed
			// to MessageDispatcher.removeTask.
			default:
				break;
			}

		} catch (Exception e) {
			// The catch block handles every cause the same way, whether a wrong param class, a
			// missing required key, a null response or a network failure. The handler gets code
			// -1000 and the network_cannot_use text under the request's own type code.
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put(NetKeys.KEY_CODE, -1000);
			map.put(NetKeys.KEY_MESSAGE,
					appContext.getString(R.string.network_cannot_use));
			// The error map goes through sendResult, so it also carries activityName. This call is
			// outside the try, so an exception from it propagates out of run().
			sendResult(request, map, 0);
			// The stack trace is printed only after the error reply has been posted.
			e.printStackTrace();
		}

	}
}
