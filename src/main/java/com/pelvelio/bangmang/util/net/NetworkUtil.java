/*
 * Sorts the active connection into NetType codes and records whether a mobile link goes through a
 * WAP access point, caching both in static fields. getPsType and psIsWap compute lazily: while a
 * value still holds TYPE_NEED_INIT they call setPsType(Context). That method reads the active
 * NetworkInfo, maps its type and subtype to a code, and for connections other than Wi-Fi asks
 * ApnUtil about WAP, storing the system proxy as the default proxy. Once filled, the cached values
 * stay until one of the setters runs again. hasActiveNetwork and getActiveNetworkType query
 * ConnectivityManager afresh on every call.
 */
package com.pelvelio.bangmang.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.apache.http.HttpHost;

/**
 * 该类就是用来判断网络类型工具集
 */
public class NetworkUtil {
	private static String TAG = "NetworkUtil";
	/**
	 * 网络连接状态类型
	 */
	public final static class NetType {
		/**
		 * WAP and NET are values for psIsWap only; TYPE_UNKNOWN through TYPE_4G are values for
		 * psType; TYPE_NEED_INIT is the unset marker for both.
		 */
		public final static int WAP = -3;
		public final static int NET = -2;
		public final static int TYPE_UNKNOWN = 0; // unkown network
		public final static int TYPE_WIFI = 1;
		public final static int TYPE_2G = 2;
		public final static int TYPE_3G = 3;
		public final static int TYPE_4G = 4;
		// 尚未初始化
		public final static int TYPE_NEED_INIT = -1;
	}

	// 网络ps类型
	private static int psType = NetType.TYPE_NEED_INIT;
	// 是否wap
	private static int psIsWap = NetType.TYPE_NEED_INIT;
	// 代理对象
	private static HttpHost defaulthttpHostProxy = null;
	
	
	/*
	 * hasActiveNetwork:(判断是否存在可用网络). <br/>
	 *
	 * @param context
	 */
	public static boolean hasActiveNetwork(Context context) {
		// 主要用来判断程序在开启网络时，检查网络是否可用
		boolean hasActiveNetwork = false;
		// A null context or an unavailable connectivity service both yield false.
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr != null) {
				NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected()) {
					hasActiveNetwork = true;
				}
			}
		}
		return hasActiveNetwork;
	}
	
	/*
	 * getActiveNetworkType:(获取当前网络类型). <br/>
	 * @param context
	 */
	public static String getActiveNetworkType(Context context) {

		// 获取当前网络类型
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				// Returns the platform type name of a connected network; with a null context or no
				// connection the result is "".
				return netInfo.getTypeName();
			}
		}
		return "";
	}



	/**
	 * 设置代理对象
	 * @param httpHostProxy
	 */
	public static void setWapDefaultProxy(HttpHost httpHostProxy) {
		defaulthttpHostProxy = httpHostProxy;
	}
	
	/**
	 * 获得代理对象
	 * @return 默认代理
	 */
	public static HttpHost getWapDefaultProxy() {
		return defaulthttpHostProxy;
	}


	public static void setPsIsWap(int type) {
		psIsWap = type;
	}
	
	
	/**
	 * 是否是wap
	 */
	public static boolean psIsWap(Context context) {
		// This only recomputes if psType is also still unset, because getPsType returns its cache
		// otherwise. If psType was set through setPsType(int) alone, psIsWap stays TYPE_NEED_INIT
		// and the method returns false.
		if (NetType.TYPE_NEED_INIT == psIsWap)
			getPsType(context);
		return (NetType.WAP == psIsWap);
	}
	
	public static void setPsType(int ps) {
		psType = ps;
	}
	
	/**
	 * 获取psType
	 * 
	 * @param context
	 * @return TYPE_2G、TYPE_3G, TYPE_4G, TYPE_WIFI ,TYPE_UNKNOWN
	 */
	public static int getPsType(Context context) {
		// With a null context nothing is computed, so callers can receive TYPE_NEED_INIT (-1)
		// back.
		if (NetType.TYPE_NEED_INIT == psType) {
			Log.d(TAG, "getPsType() need init");
			if (null != context)
				setPsType(context);
		}
		return psType;
	}
	
	/**
	 * 是否为2G网络
	 * @return 仅当psType为TYPE_2G时返回true,其他可能是3g,wifi,未知类型
	 */
	public static boolean is2GNet(Context context){
		// Unknown, uninitialised, Wi-Fi and 3G/4G all give false.
		return NetType.TYPE_2G == getPsType(context);
	}

	/*
	 * setPsType:(根据当前手机网络的状态设置网络类型). <br/>
	 *
	 * @param context
	 */
	public static void setPsType(Context context) {
		try {
			// 首先初始化wap
			setPsIsWap(NetType.TYPE_UNKNOWN);
			NetworkInfo aActiveInfo = getActiveNetworkInfo(context);
			// Calls the private NetworkInfo overload, not the cached getter.
			psType = getPsType(aActiveInfo);
			// 只有是接入点，才有可能是wap，wifi连接的情况不存在wap
			if (NetType.TYPE_WIFI != psType) {
				if (isWap(aActiveInfo, context)) {
					setPsIsWap(NetType.WAP);
				} else {
					setPsIsWap(NetType.NET);
				}
			}
		} catch (Exception e) {
			//  状态未取到，不初始化以策不会因为网络状态错误导致业务上 wap判断错误，进而出现乱码
			Log.e(TAG, "setPsType() exception is" + e.toString());
		}
		// When the try block failed before assigning, psType keeps its old value, so a failed
		// first call leaves it TYPE_NEED_INIT and the next getPsType tries again.
		setPsType(psType);
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo();
		return aActiveInfo;

	}

	/*
	 * 判断wifi是否连接
	 */
	public static boolean isWifiConntection(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Counts a Wi-Fi link that is still connecting as connected, unlike hasActiveNetwork,
		// which needs isConnected.
		if (mWifi.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Returns true only for a mobile connection whose APN ApnUtil reports as WAP. Only in that
	 * case is the default proxy replaced: it becomes null when the host is null or empty or the
	 * port is -1.
	 */
	private static boolean isWap(NetworkInfo netInfo, Context context) {
		boolean bool = false;
		// 如果是接入点连接
		if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE
				&& ApnUtil.isWap(context)) {
			bool = true;
			String strProxy = Proxy.getHost(context);
			int port = Proxy.getPort(context);
			HttpHost httpHost = null;
			if (strProxy != null && strProxy.length() > 0 && port != -1) {
				httpHost = new HttpHost(strProxy, port);
			}
			setWapDefaultProxy(httpHost);
		}
		return bool;
	}
	
	/**
	 * A null or disconnected NetworkInfo gives TYPE_UNKNOWN. A connected mobile link with subtype
	 * LTE gives TYPE_4G, HSPA gives TYPE_3G and EDGE gives TYPE_2G. Connection types other than
	 * Wi-Fi and mobile stay TYPE_UNKNOWN.
	 */
	private static int getPsType(NetworkInfo aActiveInfo) {
		int type = NetType.TYPE_UNKNOWN;
		if (null != aActiveInfo && aActiveInfo.isConnected()) {
			if (aActiveInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = NetType.TYPE_WIFI;
			} else if (aActiveInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (aActiveInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					type = NetType.TYPE_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				// 1xRTT and IDEN are grouped with the 3G subtypes here, so they report TYPE_3G.
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					type = NetType.TYPE_3G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					type = NetType.TYPE_4G;
					break;
				// Any subtype not listed, including newer ones, falls back to TYPE_UNKNOWN.
				default:
					type = NetType.TYPE_UNKNOWN;
					break;
				}
			}
		}
		return type;
	}
}
