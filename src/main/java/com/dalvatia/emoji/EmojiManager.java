/*
 * Holds the emoji table and its on-disk image cache. loadEmojiList fetches a JSON list and refills
 * both static maps from it; EmojiSpanBuilder reads emojiByAlias to build its pattern and to look
 * up matches. downloadEmoji stores an image at a file name hashed from its URL, and isEmojiCached
 * and getEmojiCachePath hash the same way, so callers must pass the same string, the URL, to all
 * three.
 */
package com.dalvatia.emoji;

import com.sjbase.AppContextHolder;
import com.sjbase.util.FileUtils;
import com.taltatec.codec.HashUtils;
import com.taltatec.http.HttpUtils;
import com.dalvatia.emoji.model.EmojiInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiManager {
    /**
     * Insertion ordered and keyed by each code exactly as received.
     */
    public static HashMap<String, EmojiInfo> emojiByCode = new LinkedHashMap<>();
    /**
     * Holds the same entries plus, for each code, a second key with each double backslash
     * collapsed to one. Pattern building and lookup use this map.
     */
    public static HashMap<String, EmojiInfo> emojiByAlias = new LinkedHashMap<>();
    /**
     * Resolved when the class loads, so the application context must already be set before first
     * use.
     */
    private static final String cacheDirectory = AppContextHolder.getContext().getCacheDir().getAbsolutePath() + File.separator + "emoji";

    public static boolean isEmojiCached(String imageName) {
        String cachePath = getEmojiCachePath(imageName);
        return new File(cachePath).exists();
    }

    public static void loadEmojiList(String url) {
        // The timeout value 5000 is passed to HttpUtils. onError is empty, so a failed request
        // leaves the maps as they were.
        HttpUtils.requestString(url, 5000)
                .subscribe(new Observer<String>() {

                    @Override
                    public void onNext(String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            // optInt returns 0 when statuscode is missing, so a reply without it
                            // is taken as success.
                            if (json.optInt("statuscode") == 0) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    JSONArray groupArray = data.optJSONArray("emoji_list");
                                    if (groupArray != null && groupArray.length() > 0) {
                                        // Only the first element of emoji_list is read.
                                        for (int group = 0; group < 1; group++) {
                                            JSONObject groupObj = groupArray.optJSONObject(group);

                                            JSONArray emojiArray = groupObj.optJSONArray("emoji");
                                            if (emojiArray != null && emojiArray.length() > 0) {
                                                // The maps are cleared only after a non-empty emoji
                                                // array is found, so an empty reply keeps the old
                                                // table.
                                                emojiByCode.clear();
                                                emojiByAlias.clear();

                                                for (int i = 0; i < emojiArray.length(); i++) {
                                                    JSONObject emojiObj = emojiArray.optJSONObject(i);
                                                    // isNull is true both for a missing key and for JSON
                                                    // null, so either skips the entry.
                                                    if (emojiObj.isNull("static_url")) {
                                                        continue;
                                                    }
                                                    String unicode = emojiObj.optString("code");
                                                    EmojiInfo emojiInfo = new EmojiInfo();
                                                    emojiInfo.setCode(unicode);
                                                    emojiInfo.setStaticUrl(emojiObj.optString("static_url"));
                                                    emojiInfo.setUrl(emojiObj.optString("url"));

                                                    // e.g. a code holding two backslash characters is
                                                    // also stored under the same text with one
                                                    // backslash; a code without them maps twice to the
                                                    // same key.
                                                    emojiByAlias.put(unicode, emojiInfo);
                                                    // 增加"\"喊处理
                                                    emojiByAlias.put(unicode.replace("\\\\", "\\"), emojiInfo);

                                                    emojiByCode.put(unicode, emojiInfo);

                                                }

                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any exception during parsing is printed; entries put before it stay
                            // in the maps.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    public static String getEmojiCachePath(String fileName) {
        // The file name is the hash of the whole URL, so one URL always maps to one file.
        return cacheDirectory + File.separator + HashUtils.hash(fileName);
    }

    public static void downloadEmoji(String url) {
        // Skipped when the file already exists; a null stream writes nothing.
        if (!isEmojiCached(url)) {
            InputStream is = HttpUtils.openStream(url, 5);
            if (is != null) {
                File cacheDir = new File(cacheDirectory);
                if (!cacheDir.exists()) {
                    // Creates the cache folder on first download, since the write needs the parent
                    // directory to exist.
                    cacheDir.mkdirs();
                }
                File saveFile = new File(getEmojiCachePath(url));
                boolean success = FileUtils.writeToFile(is, saveFile);
                // A failed write deletes the partial file so that isEmojiCached does not report it
                // as cached.
                if (!success) {
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                }
            }
        }
    }
}
