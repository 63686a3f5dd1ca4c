/*
 * Builds three kinds of dress-up lists for the shop (avatars, entrance effects and bubbles), each
 * in three steps. The first step filters a catalogue by type out of DataUtil.getShopData. The
 * second marks owned items from a JSON string kept in Preference, and the third returns the rest
 * of the catalogue. The owned step changes the catalogue objects themselves, setting time, have
 * and wear, so the catalogue from the first step is passed into the second, and both results into
 * the third. Entrance effects also get three angel entries, whose ownership comes from per-user
 * expiry times in Preference rather than from the JSON.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;

import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.commonlibrary.bean.ConfigResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

//商品里面装扮管理及处理
public class MyDressHelper {
	//获取头像列表
	public static List<ConfigResponse.EffectShop> getAvatarShops(Context context){
		ArrayList<ConfigResponse.EffectShop> list;
		ArrayList<ConfigResponse.EffectShop> shops;
		// Every item of the shared shop data is checked; only type "head" passes, and the eight
		// effect IDs listed below are dropped even when their type matches.
		list = DataUtil.getShopData(context);
		shops = new ArrayList<>();
		for(ConfigResponse.EffectShop s:list){
			if("head".equals(s.getType()) && !s.getEffectId().equals("2008") && !s.getEffectId().equals("2009") &&
					!s.getEffectId().equals("2042") && !s.getEffectId().equals("2043")&& !s.getEffectId().equals("2073") && !s.getEffectId().equals("2074")
					&& !s.getEffectId().equals("2106") && !s.getEffectId().equals("2107")  ){
				shops.add(s);
			}
		}
		return shops;
	}

	//获取当前账号拥有的头像列表
	public static List<ConfigResponse.EffectShop> getAvatarHave(Context context, List<ConfigResponse.EffectShop> datas){
		// The returned list holds the same EffectShop objects as datas, not copies, so the flags
		// set below are also visible through the catalogue list.
		List<ConfigResponse.EffectShop> haves = new ArrayList<>();
		if(CommonHelper.isEmpty(datas)){
			return haves;
		}
		// The stored value is read as a JSON object whose keys are effect IDs mapped to a time,
		// plus a "wear" key naming the worn effect; a value that fails to parse jumps to the catch
		// below, and the empty list is returned.
		String re1234= Preference.getString(context, "key_shop_avatar");
		try {
			String weark1=null;
			JSONObject obj = new JSONObject(re1234);
			Iterator iterator = obj.keys();
			while(iterator.hasNext()){
				String key = (String)iterator.next();
				// The "wear" value is only remembered here and applied after all keys are
				// processed, because the worn item has to be in haves already to be flagged.
				if("wear".equals(key)) {
					weark1=obj.getString("wear");
					continue;
				}
				for (ConfigResponse.EffectShop haveStatus : datas) {
					if (key.equals(haveStatus.getEffectId())) {
						long time= obj.getLong(key);
						// A time at or before now counts as expired and is skipped, except the
						// exact value 10000, which is kept; with now at 1,700,000, a key holding
						// 1,600,000 is skipped while one holding 10000 or 1,800,000 is added.
						if(time<=System.currentTimeMillis() && time != 10000){
							continue;
						}
						haveStatus.setTime(time);
						haveStatus.setHave(true);
						haves.add(haveStatus);
					}
				}
			}
			// Flags only items whose ID equals the stored wear value; with no "wear" key, weark1
			// stays null and equals(null) is false for every item.
			for (int a=0 ; a< haves.size(); a++){
				ConfigResponse.EffectShop ss = haves.get(a);
				if (ss.getEffectId().equals(weark1)){
					ss.setWear(true);
				}
                 haves.set(a, ss);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return haves;
	}
	//通过已拥有的数据和总的头像列表去对比，差集就为剩下的还没有获取到的头像列表
	public static List<ConfigResponse.EffectShop> getNoAvatarsData(List<ConfigResponse.EffectShop> shops,List<ConfigResponse.EffectShop> datas){
		// Set difference by List.contains, so membership follows EffectShop.equals; the owned list
		// from getAvatarHave holds the very same objects, so those always match.
		List<ConfigResponse.EffectShop> others = new ArrayList<>();
		if(CommonHelper.isEmpty(shops)){
			return others;
		}
		// With nothing owned, the catalogue list itself is returned, not a copy, and the have
		// flags on its items are left unchanged.
		if(CommonHelper.isEmpty(datas)){
			return shops;
		}
		for(ConfigResponse.EffectShop data:shops){
			if(!datas.contains(data)){
				// Clearing have here changes the shared catalogue object, so a have mark set on it
				// earlier is undone.
				data.setHave(false);
				others.add(data);
			}
		}
		return others;
	}
	//--------------------------------------------------------------------------------进场
	public static List<ConfigResponse.EffectShop> getEnterShops(Context context){
		ArrayList<ConfigResponse.EffectShop> datas;
		ArrayList<ConfigResponse.EffectShop> shops = new ArrayList<>();
		datas = DataUtil.getShopData(context);
		ConfigResponse.EffectShop shop = null;
		// The stored userId is appended to the angel key names, so each account keeps its own
		// expiry times.
		String myangel1Time = Preference.getString(context, "userId");
		long time= Preference.getLong(context, "key_angel1_time"+myangel1Time);
		// The three angel entries are built fresh on each call and always come first, ahead of the
		// catalogue's "enter" items.
		for (int i=0; i<3; i++){
			shop = new ConfigResponse.EffectShop();
			switch (i){
				case 0:
                    // Any positive stored angel1 time, even an expired one, picks the "angel1"
                    // entry and its picture; zero or a negative value picks "angel2" instead,
                    // under the same display name.
                    if (time>0){
                        shop.setName("1级天使");
                        shop.setEffectId("angel1");
						shop.setPic("xq_shop_enter_showBg_angel1.png");
                    }else {
                        shop.setName("1级天使");
                        shop.setEffectId("angel2");
						shop.setPic("xq_shop_enter_showBg_angel1_v1.png");
                    }
					break;
				case 1:
					shop.setName("2级天使");
					shop.setEffectId("angel3");
                    shop.setPic("xq_shop_enter_showBg_angel2_v1.png");
					break;
				case 2:
					shop.setName("3级天使");
					shop.setEffectId("angel4");
                    shop.setPic("xq_shop_enter_showBg_angel3_v1.png");
					break;
					default:
						break;
			}
			shop.setSource("天使场");
			shops.add(shop);
		}

		// Catalogue items of type "enter" follow the angel entries, so getEnterHave can match both
		// kinds by effect ID.
		for(ConfigResponse.EffectShop s:datas){
            if("enter".equals(s.getType())){
                shops.add(s);
            }
		}
		return shops;
	}

	//获取当前账号拥有的进场列表
	public static List<ConfigResponse.EffectShop> getEnterHave(Context context, List<ConfigResponse.EffectShop> shops){
		List<ConfigResponse.EffectShop> haves = new ArrayList<>();
		if(CommonHelper.isEmpty(shops)){
			return haves;
		}
		// Each angel tier counts as owned only when its stored time is non-zero and still in the
		// future; the matching item in shops then gets that time and is added to haves.
		String userId = Preference.getString(context, "userId");
		long angel1Time= Preference.getLong(context, "key_angel1_time"+userId);
		long angel2Time= Preference.getLong(context, "key_angel2_time"+userId);
		long angel3Time= Preference.getLong(context, "key_angel3_time"+userId);
		long angel4Time= Preference.getLong(context, "key_angel4_time"+userId);
		//天使进场按本地保存的到期时间判断是否拥有
		if(angel1Time != 0 && System.currentTimeMillis() < angel1Time){
			ConfigResponse.EffectShop angel = new ConfigResponse.EffectShop();
			angel.setEffectId("angel1");
			angel.setName("1级天使");
			angel.setTime(angel1Time);
			for (ConfigResponse.EffectShop haveStatus : shops) {
				if (angel.getEffectId().equals(haveStatus.getEffectId())) {
					haveStatus.setTime(angel1Time);
					haveStatus.setHave(true);
					haves.add(haveStatus);
				}
			}
		}
		if(angel2Time != 0 && System.currentTimeMillis() < angel2Time){
			ConfigResponse.EffectShop angel = new ConfigResponse.EffectShop();
			angel.setEffectId("angel2");
			angel.setName("1级天使");
			angel.setTime(angel2Time);
			for (ConfigResponse.EffectShop haveStatus : shops) {
				if (angel.getEffectId().equals(haveStatus.getEffectId())) {
					haveStatus.setTime(angel2Time);
					haveStatus.setHave(true);
					haves.add(haveStatus);
				}
			}
		}
		if(angel3Time != 0 && System.currentTimeMillis() < angel3Time){
			ConfigResponse.EffectShop angel = new ConfigResponse.EffectShop();
			angel.setEffectId("angel3");
			angel.setName("2级天使");
			angel.setTime(angel1Time);
			for (ConfigResponse.EffectShop haveStatus : shops) {
				if (angel.getEffectId().equals(haveStatus.getEffectId())) {
					haveStatus.setTime(angel3Time);
					haveStatus.setHave(true);
					haves.add(haveStatus);
				}
			}
		}
		if(angel4Time != 0 && System.currentTimeMillis() < angel4Time){
			ConfigResponse.EffectShop angel = new ConfigResponse.EffectShop();
			angel.setEffectId("angel4");
			angel.setName("3级天使");
			angel.setTime(angel4Time);
			for (ConfigResponse.EffectShop haveStatus : shops) {
				if (angel.getEffectId().equals(haveStatus.getEffectId())) {
					haveStatus.setTime(angel4Time);
					haveStatus.setHave(true);
					haves.add(haveStatus);
				}
			}
		}
		// Angel entries added above stay in haves even if this JSON fails to parse, since the
		// catch below only logs and the list is still returned.
		String re1234= Preference.getString(context, "key_shop_enter");
		try {
			String weark1=null;
			JSONObject obj = new JSONObject(re1234);
			Iterator iterator = obj.keys();
			while(iterator.hasNext()){
				String key = (String)iterator.next();
				if("wear".equals(key)) {
					weark1=obj.getString("wear");
					continue;
				}
				for (ConfigResponse.EffectShop haveStatus : shops) {
					if (key.equals(haveStatus.getEffectId())) {
						long time= obj.getLong(key);
						// Same expiry rule as for avatars: past times are skipped unless the time
						// equals 10000.
						if(time<=System.currentTimeMillis() && time != 10000){
							continue;
						}
						haveStatus.setTime(time);
						haveStatus.setHave(true);
						haves.add(haveStatus);
					}
				}
			}
			// The wear flag can land on an angel entry too, if its effect ID equals the stored
			// wear value.
			for (int a=0 ; a< haves.size(); a++){
				ConfigResponse.EffectShop ss = haves.get(a);
				if (ss.getEffectId().equals(weark1)){
					ss.setWear(true);
				}
				haves.set(a, ss);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return haves;
	}
	//通过已拥有的数据和总的进场列表去对比，差集就为剩下的还没有获取到的进场列表
	public static List<ConfigResponse.EffectShop> getNoEntersData(List<ConfigResponse.EffectShop> shops,List<ConfigResponse.EffectShop> datas){
		List<ConfigResponse.EffectShop> others = new ArrayList<>();
		if(CommonHelper.isEmpty(shops)){
			return others;
		}
		if(CommonHelper.isEmpty(datas)){
			return shops;
		}
		for(ConfigResponse.EffectShop data:shops){
			if(!datas.contains(data)){
				data.setHave(false);
				others.add(data);
			}
		}
		return others;
	}
	//--------------------------------------------------------------------------------气泡
	//获取气泡列表
	public static List<ConfigResponse.EffectShop> getBubbleShops(Context context){
		ArrayList<ConfigResponse.EffectShop> list;
		ArrayList<ConfigResponse.EffectShop> shops;
		list = DataUtil.getShopData(context);
		shops = new ArrayList<>();
		for(ConfigResponse.EffectShop s:list){
			// Only items whose type is exactly "bubbel" are kept; any other spelling does not
			// match.
			if("bubbel".equals(s.getType())){
				shops.add(s);
			}
		}
		return shops;
	}

	//获取当前账号拥有的气泡列表
	public static List<ConfigResponse.EffectShop> getBubbleHave(Context context, List<ConfigResponse.EffectShop> datas){
		List<ConfigResponse.EffectShop> haves = new ArrayList<>();
		if(CommonHelper.isEmpty(datas)){
			return haves;
		}
		String weark1=null;
		// The bubble ownership JSON has its own preference key but the same layout as the avatar
		// one: effect IDs mapped to times, plus a "wear" entry.
		String   re1234= Preference.getString(context, "KEY_PERSONAL_GET_QQS_BUBBEL");
		try {
			JSONObject obj = new JSONObject(re1234);
			Iterator iterator = obj.keys();
			while(iterator.hasNext()){
				String key = (String)iterator.next();
				if("wear".equals(key)){
					weark1= obj.getString("wear");
					continue;
				}
				for (ConfigResponse.EffectShop haveStatus : datas) {
					if (key.equals(haveStatus.getEffectId())) {
						long time= obj.getLong(key);
						// An expired time is skipped unless it equals 10000, so an item whose time
						// is at or before now stays out of haves and later shows up in
						// getNoBubblesData.
						if(time<=System.currentTimeMillis() && time != 10000){
							continue;
						}
						haveStatus.setTime(time);
						haveStatus.setHave(true);
						haves.add(haveStatus);
					}
				}
			}
			for (int a=0 ; a< haves.size(); a++){
				ConfigResponse.EffectShop ss = haves.get(a);
				if (ss.getEffectId().equals(weark1)){
					ss.setWear(true);
				}
				haves.set(a, ss);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return haves;
	}
	//通过已拥有的数据和总的气泡列表去对比，差集就为剩下的还没有获取到的气泡列表
	public static List<ConfigResponse.EffectShop> getNoBubblesData(List<ConfigResponse.EffectShop> shops,List<ConfigResponse.EffectShop> datas){
		// Anything in shops that contains does not find in datas is returned with have cleared; an
		// empty datas returns shops itself, and an empty shops returns a new empty list.
		List<ConfigResponse.EffectShop> others = new ArrayList<>();
		if(CommonHelper.isEmpty(shops)){
			return others;
		}
		if(CommonHelper.isEmpty(datas)){
			return shops;
		}
		for(ConfigResponse.EffectShop data:shops){
			if(!datas.contains(data)){
				data.setHave(false);
				others.add(data);
			}
		}
		return others;
	}
}
