/*
 * Shows a full-screen dialog with three linked wheels for province, city and area, filled from
 * region data that AreaTool loads on first use and that is cached in the areas field. Moving the
 * province wheel replaces the city and area lists, and moving the city wheel replaces the area
 * list, each reset to its first item. The confirm button reads each wheel's current item from its
 * adapter and passes all three to the registered listener, while the see flag tracks whether the
 * dialog is open.
 */
package com.cyvavo.countrylibrary.area;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavo.countrylibrary.R;
import com.cyvavo.countrylibrary.adapter.AbstractWheelAdapter;
import com.cyvavo.countrylibrary.widget.OnWheelChangedListener;
import com.cyvavo.countrylibrary.widget.WheelView;

public class AreaPricker {
	
	private Context 				context=null;
	private PopupWindow 			menuWindow;
	private LayoutInflater 			inflater=null;
	private boolean					see=false;
	/**
	 * Loaded on first use by getDistrictId or showDialog and then reused, so later calls do not
	 * parse the JSON again.
	 */
	private AreaArray 				areas=null;
	private ProvinceWheelAdapter 	provinceAdapter;
	private CityWheelAdapter 		cityAdapter;
	private AreaWheelAdapter        areaAdapter;

	private OnAreaSelectListner 	onAreaSelectListner=null;
	
	/**
	 * Region JSON given by the caller; when it is empty or fails to parse, AreaTool falls back to
	 * the bundled asset file.
	 */
	private String mJson="";

	private AreaPricker(Context context){
		this.context=context;
	}

	public AreaPricker(Context ctx,String json) {
		this.context=ctx;
		this.mJson=json;
	}

    /**
     * Loads the region data on the first call, then delegates to AreaArray.getDistrictId, so it
     * returns the same status codes.
     */
    public int getDistrictId(String prove,String city,String area){
        if(areas==null){
            areas=AreaTool.GetAllArea(context,mJson);
        }
        return areas.getDistrictId(prove, city, area);
    }
	
	public boolean isSee(){
		return see;
	}
	
	public void setOnAreaSelectListner(OnAreaSelectListner listner){
		this.onAreaSelectListner=listner;
	}

	private class SelectDialog extends AlertDialog{
		
		public SelectDialog(Context context) {
			super(context);
		}
		public SelectDialog(Context context,int theme){
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Runs from show(), attaching the picker layout that holds the three wheels and the
			// buttons.
			this.setContentView(R.layout.area_picker);
		}
		
	}
	
	public void showDialog(Context context)  
    {  
		final SelectDialog dialog=new SelectDialog(context,R.style.dialog);
        // Showing first creates the dialog and sets its layout, so the view lookups below would
        // find nothing if they ran earlier.
        dialog.show(); 
        see=true;
        Window window = dialog.getWindow();  
        window.setLayout(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wl = window.getAttributes();  
		wl.alpha = 1.0f;
		window.setAttributes(wl);
		 
		try{ 
		
			final WheelView province = (WheelView) window.findViewById(R.id.province_wheel);
			final WheelView city = (WheelView) window.findViewById(R.id.city_wheel);
			final WheelView area = (WheelView) window.findViewById(R.id.area_wheel);

			Button btn_cancel=(Button)window.findViewById(R.id.cancel);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.cancel();
					see=false;
				}
			});

            LinearLayout view_none = (LinearLayout) window.findViewById(R.id.view_none);
            // Touching this region closes the dialog like the cancel button; returning false lets
            // the touch reach other handlers too.
            view_none.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dialog.cancel();
                    see = false;
                    return false;
                }
            });

			// Reloads when the cached data is missing or empty, so a failed earlier load gets
			// another try.
			if(areas==null||areas.getArray()==null||areas.getArray().length<=0){
				areas=AreaTool.GetAllArea(context,mJson);
			}
			// GetAllArea returns an empty AreaArray rather than null when every source fails, so
			// only the array needs checking; a short toast then reports that no data was found.
			if(areas.getArray()==null||areas.getArray().length<=0){
				Toast.makeText(context, "没有发现数据源", 0).show();
			}
			provinceAdapter = new ProvinceWheelAdapter(context,areas.getArray());
			province.setViewAdapter(provinceAdapter);
			province.setVisibleItems(5);

			// The wheels start on the first province and its first city, so the city and area
			// adapters are seeded from index 0 of each level.
			Province proves = areas.getArray()[0];
			cityAdapter = new CityWheelAdapter(context, proves.getCitys());
			city.setViewAdapter(cityAdapter);
			city.setVisibleItems(5);

			City cityes = proves.getCitys()[0];
			areaAdapter = new AreaWheelAdapter(context, cityes.getAreas());
			area.setViewAdapter(areaAdapter);
			area.setVisibleItems(5);

			// Fires on each index change of the province wheel; newValue indexes the same province
			// array the province adapter shows.
			province.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
									  int newValue) {
					try {
						// The city list must be replaced before its index is reset. The area wheel
						// then follows the new first city. A province without cities empties the
						// area wheel.
						Province proves = areas.getArray()[newValue];
						cityAdapter.setList(proves.getCitys());
						city.setCurrentItem(0);

						City[] citys = proves.getCitys();
						// Example: a province with a null or empty city list gives null here, and
						// passing null to setList makes the area adapter report zero items.
						City cityes = (citys != null && citys.length > 0) ? citys[0] : null;
						areaAdapter.setList(cityes != null ? cityes.getAreas() : null);
						area.setCurrentItem(0);
					} catch (Exception e) {

					}
				}

			});

			city.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
									  int newValue) {
					try {
						// getCity returns null for an index outside the list, and the exception
						// raised when reading its areas is caught, so the area wheel keeps its old
						// list.
						City cityes = cityAdapter.getCity(newValue);
						areaAdapter.setList(cityes.getAreas());
						area.setCurrentItem(0);
					} catch (Exception e) {

					}
				}

			});

			Button btnSet = (Button) window.findViewById(R.id.set);
			btnSet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dialog.cancel();
					if (onAreaSelectListner != null) {
						// Each getter returns null for an out-of-range index or a null list, so
						// the listener can receive null at any level, for example a null area when
						// the chosen city has no districts.
						Province prov = ((ProvinceWheelAdapter) province.getViewAdapter()).getProvince(province.getCurrentItem());
						City city1 = ((CityWheelAdapter) city.getViewAdapter()).getCity(city.getCurrentItem());
						Area area1 = ((AreaWheelAdapter) area.getViewAdapter()).getArea(area.getCurrentItem());
						onAreaSelectListner.OnAreaSelected(prov, city1, area1);
					}
					see = false;
				}
			});
		}catch (Exception e){
			;
		}
    }
	
	/**
	 * Wheel adapter over a fixed province array; each row uses area_item_view, with the name in
	 * item_name and the province stored as the view tag.
	 */
	private class ProvinceWheelAdapter extends AbstractWheelAdapter{
		
		private Province[] list=null; 
		protected Context _Context;
        protected LayoutInflater _Inflater;
        
        public ProvinceWheelAdapter(Context context,Province[] list)   
        {  
        	synchronized (this) {
        		this.list=list;
        		this._Context=context;
                this._Inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
        }  
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView=_Inflater.inflate(R.layout.area_item_view, null);
			}
			// A bad index or a null list is caught, and the row is returned with whatever text it
			// already had.
			try{
				synchronized (this) {  
	        		Province p=list[index];;
	        		TextView text=(TextView)convertView.findViewById(R.id.item_name);
	        		text.setText(p.getName());
	        		convertView.setTag(p);
	        	}
			}catch(Exception ex){}
			return convertView;
		}

		@Override
		public int getItemsCount() {
			// A null list throws on length and is caught, so the wheel sees zero items instead of
			// failing.
			try{
				synchronized (this) { 
					return list.length;
				}
			}catch(Exception ex){
				return 0;
			}
		}
		
		public Province getProvince(int index){
			try {
				synchronized (this) { 
					Province proves = list[index];
					return proves;
				} 
			} catch (Exception ex) { 
				return null;
			} 
		}
	}
	 
	/**
	 * Same row binding as ProvinceWheelAdapter but over cities, with setList so the province
	 * listener can swap in another province's cities.
	 */
	private class CityWheelAdapter extends AbstractWheelAdapter{
		
		private City[] list=null; 
		protected Context _Context;
        protected LayoutInflater _Inflater;
        
        public CityWheelAdapter(Context context,City[] list)   
        {  
        	synchronized (this) {
        		this.list=list;
        		this._Context=context;
                this._Inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
        }  
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView=_Inflater.inflate(R.layout.area_item_view, null);
			}
			try{
				synchronized (this) {  
	        		City city=list[index];
	        		TextView text=(TextView)convertView.findViewById(R.id.item_name);
	        		text.setText(city.getName());
	        		convertView.setTag(city);
	        	}
			}catch(Exception ex){}
			return convertView;
		}

		@Override
		public int getItemsCount() {
			try{
				synchronized (this) {  
					return list.length;
				}
			}catch(Exception ex){
				return 0;
			}
		}
		
		public City getCity(int index){
			try {
				synchronized (this) { 
					City city = list[index];
					return city;
				} 
			} catch (Exception ex) { 
				return null;
			} 
		}

		/**
		 * Replaces the list, then raises the base adapter's data-changed event so the attached
		 * wheel can refresh; a null list reads as zero items.
		 */
		public void setList(City[] list){
			this.list=list;
			super.notifyDataChangedEvent();
		}
	}

	private class AreaWheelAdapter extends AbstractWheelAdapter{

		private Area[] list=null;
		protected Context _Context;
		protected LayoutInflater _Inflater;

		public AreaWheelAdapter(Context context,Area[] list)
		{
			synchronized (this) {
				this.list=list;
				this._Context=context;
				this._Inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
		}
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView=_Inflater.inflate(R.layout.area_item_view, null);
			}
			try{
				synchronized (this) {
					Area city=list[index];
					TextView text=(TextView)convertView.findViewById(R.id.item_name);
					text.setText(city.getName());
					convertView.setTag(city);
				}
			}catch(Exception ex){}
			return convertView;
		}

		@Override
		public int getItemsCount() {
			try{
				synchronized (this) {
					return list.length;
				}
			}catch(Exception ex){
				return 0;
			}
		}

		public Area getArea(int index){
			try {
				synchronized (this) {
					Area city = list[index];
					return city;
				}
			} catch (Exception ex) {
				return null;
			}
		}

		/**
		 * A null list, set when the chosen city or province has none, leaves the area wheel with
		 * no rows.
		 */
		public void setList(Area[] list){
			this.list=list;
			super.notifyDataChangedEvent();
		}
	}
}
