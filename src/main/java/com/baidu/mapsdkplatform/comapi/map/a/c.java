/*
 * Shows a trace overlay on a map view and relays its animation progress. A constructor attaches
 * one overlay object to a surface or texture view, a(TraceOptions) submits the options' overlay to
 * the executor from i.b(), and c(TraceOverlay) adds a styled line built from the overlay's
 * Mercator points. Messages 65302 and 65303 are registered with MessageProxy by a() and
 * unregistered by c(); the inner class a turns them into calls on the listener set by
 * a(TraceAnimationListener).
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comapi.map.ao;
import com.baidu.platform.comapi.map.aq;
import com.baidu.platform.comapi.util.h;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹动画控制类
 */
public class c {
	private MapSurfaceView g;
	private MapTextureView h;
	com.baidu.mapsdkplatform.comapi.map.c b;
	com.baidu.mapsdkplatform.comapi.map.a.a a;
	private b f; // 轨迹动画Listener
	/**
	 * A value of 1 selects the surface view g and 2 selects the texture view h when the overlay is
	 * removed.
	 */
	private int c_3 = 1;

	private a e = new a();
	private TraceAnimationListener d;

	public c(MapSurfaceView mapSurfaceView) {
		// With a null view every field stays unset, which is why several later methods check a for
		// null.
		if (mapSurfaceView == null) {
			return;
		}
		a = new com.baidu.mapsdkplatform.comapi.map.a.a();
		g = mapSurfaceView;
		b = mapSurfaceView.getBaseMap();
		mapSurfaceView.addOverlay(a);
		a.SetOverlayShow(true);
		c_3 = 1;
	}

	public c(MapTextureView mapTextureView) {
		if (mapTextureView == null) {
			return;
		}
		a = new com.baidu.mapsdkplatform.comapi.map.a.a();
		h = mapTextureView;
		b = mapTextureView.getBaseMap();
		mapTextureView.addOverlay(a);
		a.SetOverlayShow(true);
		c_3 = 2;
	}

	/**
	 * overlay起点的墨卡托坐标
	 */
	final GeoPoint e(TraceOverlay info) {
		GeoPoint pt = null;
		if (info != null && info.getPoints() != null) {
			// Only the first point is converted, so the list must not be empty.
			LatLng p = info.getPoints().get(0);
			pt = CoordUtil.ll2mc(p);
		}
		return pt;
	}

	/**
	 * 经纬度转墨卡托坐标
	 */
	private List<GeoPoint> d(TraceOverlay info) {
		List<GeoPoint> points = null;
		if (info != null && info.getPoints() != null) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			points = new ArrayList<GeoPoint>();
			for (LatLng p : info.getPoints()) {
				points.add(CoordUtil.ll2mc(p));
				builder.include(p);
			}

		}
		return points;
	}

	/**
	 * 绘制覆盖物
	 */
	final void c(TraceOverlay info) {
		if (a == null || info == null) {
			return;
		}
		// Any non-zero time, a negative one included, turns animation on.
		boolean animation = info.getAnimationTime() != 0;
		a.a(animation, info.getAnimationTime());
		af line = new af(new ao().a(-15794282).b(14));
		line.a(d(info));

		aq textOption = new aq().d(1032).a(info.getColor()).b(info.getWidth());
		line.a(textOption);
		line.c = animation;
		a.a(line);
	}

	public void a() {
		// Must run before a(TraceOptions), which copies f into each overlay's mListener; otherwise
		// that listener is null.
		f = new d(this);
		MessageProxy.registerMessageHandler(65302, e);
		MessageProxy.registerMessageHandler(65303, e);
	}

	/**
	 * 清除地图上所有轨迹覆盖物
	 */
	public void b() {
		if (a == null) {
			return;
		}
		a.clear();
	}

	/**
	 * 重置overlay
	 */
	final void b(TraceOverlay info) {
		if (info == null || a == null)
			return;
		// The overlay is cleared on the calling thread, and the rest of the reset is submitted to
		// the executor.
		a.clear();
		i.b().execute(new f(this, info));
	}

	/**
	 * 在地图上显示轨迹
	 */
	public TraceOverlay a(TraceOptions info) {
		if (info == null)
			return null;

		TraceOverlay t = info.getOverlay();
		t.mListener = f;
		i.b().execute(new e(this, t));

		return t;
	}

	/**
	 * 移除覆盖物
	 */
	private boolean a(TraceOverlay info) {
		if (info == null || a == null)
			return false;
		if (c_3 == 1 && g != null) {
			return g.removeOverlay(a);
		}
		if (c_3 == 2 && h != null) {
			return h.removeOverlay(a);
		}
		return false;
	}

	public void c() {
		MessageProxy.unRegisterMessageHandler(65302, e);
		MessageProxy.unRegisterMessageHandler(65303, e);
		if (c_3 == 1 && g != null) {
			g.removeOverlay(a);
		} else if (c_3 == 2 && h != null) {
			h.removeOverlay(a);
		}
		if (d != null) {
			d = null;
		}
	}

	private class a extends h {

		a() {
			super(Looper.getMainLooper());
		}

		@Override
		public void a(Message msg) {
			switch (msg.what) {
			case 65302: // 轨迹动画更新
				// An arg2 of 1 marks the end; otherwise arg1 in 1..1000 becomes 0..100 by integer
				// division, e.g. 455 gives 45 and 5 gives 0, and values outside that range are
				// dropped.
				if (msg.arg2 == 1) {
					if (c.this.d != null) {
						c.this.d.onTraceAnimationFinish();
					}
				} else {
					if (msg.arg1 > 0 && msg.arg1 <= 1000) {
						if (c.this.d != null) {
							c.this.d.onTraceAnimationUpdate(msg.arg1 / 10);
						}
					}
				}
				break;
			case 65303: // 轨迹动画点
				if (c.this.d != null) {
					// arg2 and arg1 are passed as the GeoPoint's first and second arguments, and
					// the result is converted from Mercator to LatLng.
					LatLng position = CoordUtil.mc2ll(new GeoPoint(msg.arg2, msg.arg1));
					c.this.d.onTraceUpdatePosition(position);
				}
				break;
			}
		}
	}

	/**
	 * Null stops all callbacks, since the handler checks d before each one.
	 */
	public void a(TraceAnimationListener animationListener) {
		this.d = animationListener;
	}
}
