/*
 * Builds Baidu map markers from CityMapItem messages. It inflates a news card, fills its title,
 * summary and date from the item's message map, and renders the card as the marker icon. It then
 * attaches a Bundle of message fields to the marker. When the message has a usable "msgCover"
 * value, the marker is added only after the image loader reports success, so it appears later.
 * Otherwise the default picture is used and the marker is added at once. toTreeSet copies a
 * collection into a sorted set ordered by CityMapItem's own comparison.
 */
package com.dorlaria.city.clusterutil.xutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorlaria.city.R;
import com.dorlaria.city.clusterutil.maputil.CityMapItem;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class LocMarkerCollectionUtil {

	/**
	 * 集合转TreeSet集合
	 */
	public static TreeSet<CityMapItem> toTreeSet(Collection<CityMapItem> cityMapItems){
		// Items that compare as equal are kept once. The input must not be null, because size() is
		// called on it.
		TreeSet<CityMapItem> mTreeSet = new TreeSet<CityMapItem>();
		if (cityMapItems.size()>0) {
			CityMapItem cityMap;
			for (Iterator<CityMapItem> it = cityMapItems.iterator(); it.hasNext();) {
				cityMap = it.next();
				mTreeSet.add(cityMap);
			}
		}
		return mTreeSet;
	}

	/**
	 * 本地资讯（经纬度）对应的对象放入到地图上
	 * @param index
	 * @param mBaiduMap
	 * @param latLng
	 * @param item
	 * @param cityMapItems
	 * @param context
	 */
	public static void addToLocByMarker(final int index,final BaiduMap mBaiduMap,final LatLng latLng,final CityMapItem item,Collection<CityMapItem> cityMapItems,Context context) {
		if(mBaiduMap!=null){
			// Both branches call toString() on the "msgTitle" and "creationDate" values, and
			// setBundleMarker does the same for "serviceMessageId", so these keys must be present
			// with non-null values.
			final Map<String,Object> msg=item.getMsg();
			// The card is inflated with no parent and is never attached, so it gets its size only
			// from the layout params below and from explicit measure and layout.
			final View view = LayoutInflater.from(context).inflate(
					R.layout.item_news_local, null);
			final TextView titleView = (TextView) view.findViewById(R.id.txt_title);
			final TextView contentView = (TextView) view.findViewById(R.id.txt_content);
			final TextView dateView = (TextView) view.findViewById(R.id.txt_date);
			final ImageView headImg = (ImageView) view.findViewById(R.id.new_title_img);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			boolean hasPic=msg.containsKey("msgCover");
			// A cover counts only when the key exists and its text is not the literal string
			// "null"; such a value falls through to the default-image branch.
			if(hasPic && !("null".equals(msg.get("msgCover").toString()))){
				final String url=msg.get("msgCover").toString();
				// Filling the card and creating the marker both wait for onLoadingComplete. If
				// loading fails, no marker is added for this item.
				ImageLoaderUtils.loadImageWithListener(context, headImg, url, R.drawable.pictures_no,new ImageLoaderUtils.ImageLoaderListener(){
					@Override
					public void onLoadingBegin(View loadingView) {
					}

					@Override
					public void onLoadingComplete(View loadingView, Bitmap bitmap) {
						headImg.setImageBitmap(bitmap);

						if (msg.containsKey("msgSummary")&&null!=msg.get("msgSummary")) {
							contentView.setVisibility(View.VISIBLE);
							contentView.setText(msg.get("msgSummary").toString());
						}else{
							contentView.setVisibility(View.GONE);
						}
						titleView.setText(msg.get("msgTitle").toString());
						String strDate=msg.get("creationDate").toString();
						if (null != strDate) {
							//去掉时间部分，只保留日期
							int pos = strDate.indexOf(" ");
							// Only the text before the first space is kept, so a value holding a
							// date and a time shows the date alone. A value with no space, or one
							// that starts with a space (pos 0), is left whole.
							if (pos > 0) {
								strDate = strDate.substring(0, pos);
							}
							dateView.setText(strDate);
						}
						try{
							//设置bitmap
							BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
							// A zIndex of 3 draws these markers above overlays with a lower
							// zIndex. Perspective is off, so the icon size does not change with
							// map tilt.
							MarkerOptions option = new MarkerOptions().position(latLng).icon(icon).zIndex(3).perspective(false);
							option.animateType(MarkerOptions.MarkerAnimateType.grow);
							Marker marker=(Marker)mBaiduMap.addOverlay(option);
							// The Bundle can only be attached once addOverlay has returned the
							// Marker.
							setBundleMarker(index,marker,msg,item,latLng);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					@Override
					public void onLoadingFail(View loadingView, Exception exception) {
					}
				});	
			}else{
				try{
					// createViewIcon fills the same views synchronously, using the default
					// picture.
					View convertView=createViewIcon(item.getMsg(),view,titleView,contentView,dateView,headImg);
					//设置bitmap
					BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(convertView));
					MarkerOptions option = new MarkerOptions().position(latLng).icon(icon).zIndex(3).perspective(false);
					option.animateType(MarkerOptions.MarkerAnimateType.grow);
					Marker marker=(Marker)mBaiduMap.addOverlay(option);
					setBundleMarker(index,marker,msg,item,latLng);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * marker包含的数据
	 * @param index 排序(0,1,2,..)
	 */
	private static void setBundleMarker(int index,Marker marker,Map<String,Object> map,CityMapItem item,LatLng latLng){
		// The marker title comes from the CityMapItem, not from the message map.
		marker.setTitle(item.getTitle());
		//保存资讯数据
		Bundle bundle = new Bundle();
		if(map.containsKey("msgTitle")){
			bundle.putString("title",map.get("msgTitle").toString());
		}
		// "serviceMessageId" is read without a containsKey check, unlike the optional keys around
		// it.
		bundle.putString("id",map.get("serviceMessageId").toString());
		if(map.containsKey("msgKind")){
			bundle.putString("kind",map.get("msgKind").toString());
		}if(map.containsKey("contentLink")){
			bundle.putString("link",map.get("contentLink").toString());
		}if(map.containsKey("msgCover")){
			bundle.putString("img",map.get("msgCover").toString());
		}
		//添加index
		bundle.putInt("index",index); 
		marker.setExtraInfo(bundle); 
	}

	public static Bitmap getBitmapFromView(View view) {
		// Dropping any old cache first ensures getDrawingCache builds a new bitmap from the
		// current content.
		view.destroyDrawingCache();
		// UNSPECIFIED specs let the card take its natural wrap_content size. Laying it out at the
		// origin gives the drawing cache that size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),  
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

	private static View createViewIcon(Map<String,Object> msg,View view,TextView titleView,TextView contentView,TextView dateView,ImageView headImg) {		
		//设置默认图片
		headImg.setBackgroundResource(R.drawable.pictures_no);
		if (msg.containsKey("msgSummary")&&null!=msg.get("msgSummary")) {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(msg.get("msgSummary").toString());
		}else{
			contentView.setVisibility(View.GONE);
		}
		titleView.setText(msg.get("msgTitle").toString());
		String strDate=msg.get("creationDate").toString();
		if (null != strDate) {
			//去掉时间部分，只保留日期
			int pos = strDate.indexOf(" ");
			if (pos > 0) {
				strDate = strDate.substring(0, pos);
			}
			dateView.setText(strDate);
		}
		return view;
	}
}
