package com.dralara.mtoag.laddu_rider;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralara.mtoag.laddu_rider.model.TextView_Normal;
import com.ladducab.laddurider.R;

public class ReviewYourTrip_ViewBinding implements Unbinder {
  private ReviewYourTrip target;
  private View arrivalLyView;
  private View drivingLyView;
  private View carQualityLyView;
  private View tripRouteLyView;
  private View otherLyView;
  private View professionalisnLyView;

  @UiThread
  public ReviewYourTrip_ViewBinding(final ReviewYourTrip target, View source) {
    this.target = target;

    View view;
    target.arrivalImg = Utils.findRequiredViewAsType(source, R.id.arrival_img, "field 'arrivalImg'", ImageView.class);
    target.arrivalTime = Utils.findRequiredViewAsType(source, R.id.arrival_time, "field 'arrivalTime'", TextView_Normal.class);
    view = Utils.findRequiredView(source, R.id.arrival_ly, "field 'arrivalLy' and method 'onClick'");
    target.arrivalLy = Utils.castView(view, R.id.arrival_ly, "field 'arrivalLy'", LinearLayout.class);
    arrivalLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.drivingImg = Utils.findRequiredViewAsType(source, R.id.driving_img, "field 'drivingImg'", ImageView.class);
    target.driving = Utils.findRequiredViewAsType(source, R.id.driving, "field 'driving'", TextView_Normal.class);
    view = Utils.findRequiredView(source, R.id.driving_ly, "field 'drivingLy' and method 'onClick'");
    target.drivingLy = Utils.castView(view, R.id.driving_ly, "field 'drivingLy'", LinearLayout.class);
    drivingLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carQualityImg = Utils.findRequiredViewAsType(source, R.id.car_quality_img, "field 'carQualityImg'", ImageView.class);
    target.carQuality = Utils.findRequiredViewAsType(source, R.id.car_quality, "field 'carQuality'", TextView_Normal.class);
    view = Utils.findRequiredView(source, R.id.car_quality_ly, "field 'carQualityLy' and method 'onClick'");
    target.carQualityLy = Utils.castView(view, R.id.car_quality_ly, "field 'carQualityLy'", LinearLayout.class);
    carQualityLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tripRouteImg = Utils.findRequiredViewAsType(source, R.id.trip_route_img, "field 'tripRouteImg'", ImageView.class);
    target.tripRoute = Utils.findRequiredViewAsType(source, R.id.trip_route, "field 'tripRoute'", TextView_Normal.class);
    view = Utils.findRequiredView(source, R.id.trip_route_ly, "field 'tripRouteLy' and method 'onClick'");
    target.tripRouteLy = Utils.castView(view, R.id.trip_route_ly, "field 'tripRouteLy'", LinearLayout.class);
    tripRouteLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.otherImg = Utils.findRequiredViewAsType(source, R.id.other_img, "field 'otherImg'", ImageView.class);
    target.other = Utils.findRequiredViewAsType(source, R.id.other, "field 'other'", TextView_Normal.class);
    view = Utils.findRequiredView(source, R.id.other_ly, "field 'otherLy' and method 'onClick'");
    target.otherLy = Utils.castView(view, R.id.other_ly, "field 'otherLy'", LinearLayout.class);
    otherLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.professionalisnImg = Utils.findRequiredViewAsType(source, R.id.professionalisn_img, "field 'professionalisnImg'", ImageView.class);
    target.professionalism = Utils.findRequiredViewAsType(source, R.id.professionalism, "field 'professionalism'", TextView_Normal.class);
    view = Utils.findRequiredView(source, R.id.professionalisn_ly, "field 'professionalisnLy' and method 'onClick'");
    target.professionalisnLy = Utils.castView(view, R.id.professionalisn_ly, "field 'professionalisnLy'", LinearLayout.class);
    professionalisnLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewYourTrip target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrivalImg = null;
    target.arrivalTime = null;
    target.arrivalLy = null;
    target.drivingImg = null;
    target.driving = null;
    target.drivingLy = null;
    target.carQualityImg = null;
    target.carQuality = null;
    target.carQualityLy = null;
    target.tripRouteImg = null;
    target.tripRoute = null;
    target.tripRouteLy = null;
    target.otherImg = null;
    target.other = null;
    target.otherLy = null;
    target.professionalisnImg = null;
    target.professionalism = null;
    target.professionalisnLy = null;

    arrivalLyView.setOnClickListener(null);
    arrivalLyView = null;
    drivingLyView.setOnClickListener(null);
    drivingLyView = null;
    carQualityLyView.setOnClickListener(null);
    carQualityLyView = null;
    tripRouteLyView.setOnClickListener(null);
    tripRouteLyView = null;
    otherLyView.setOnClickListener(null);
    otherLyView = null;
    professionalisnLyView.setOnClickListener(null);
    professionalisnLyView = null;
  }
}
