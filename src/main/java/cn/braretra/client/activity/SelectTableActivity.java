/*
 * Shows the floors as pages of a ViewFlipper, each page a grid of table buttons placed by row and
 * column, and opens the order screen for a tapped table. Pages are built from PosManager data, at
 * once when offline or through FloorLoadTask when online. A TableStatusPoller posted 500 ms after
 * onCreate refreshes the tables, steered by static flags (refreshRequested, autoRefreshDisabled,
 * lastRefreshTime, PosManager.enabled) that requestRefresh, onTableClicked, onActivityResult and
 * the lifecycle methods set. When online, a tapped table is locked through TableLockTask before it
 * opens; offline it opens directly.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.braretra.client.menu.PriceCalculator;
import cn.braretra.client.model.Account;
import cn.braretra.client.model.Quota;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectTableActivity extends BaseFragmentActivity implements View.OnClickListener{

	
	boolean started = false;
	static float density;//屏幕密度
	ProgressBar progressBar;
	ViewFlipper floorFlipper;
	TextView floorLabel;
	public static TextView rollTextView;
	/**
	 * Set true in onCreate together with the delayed post and false in onDestroy. It is static, so
	 * it outlives any one instance.
	 */
	static boolean refreshPending;//刷新
	final Handler handler2 = new Handler();
	static final int tableBackgrounds[] = new int[] {
	    R.drawable.light_bg_floor_repeat_0,
	    R.drawable.light_bg_floor_repeat_0,
	    R.drawable.light_bg_floor_repeat_0,
	    R.drawable.light_bg_floor_repeat_0,
	    };
	private GestureDetector gestureDetector;//触摸事件
	/**
	 * Index of the floor page shown when a table was tapped; rebuildFloors restores it so a
	 * rebuild keeps the user on the same floor.
	 */
	int savedFlipperChild = 0;
	/**
	 * Starts as "1" and is replaced by the tapped table's floor id, which initDateTime shows.
	 */
	String floorId = "1";
	
	private final int placeholder = 0;
	static int refreshCount = 29;
	/**
	 * Set true by requestRefresh and onActivityResult, and set false on create, on a table tap and
	 * on destroy.
	 */
	static boolean autoRefreshDisabled = false;//自动刷新
	static boolean refreshRequested = false;//刷新
	
	/**
	 * Set to the current time on create and on a table tap, and to 0 by requestRefresh and
	 * onActivityResult. Because it is static, every instance shares the value.
	 */
	static long lastRefreshTime = System.currentTimeMillis();
	
	private AsyncTask loadTask;
	
	/**
	 * Starts true and is cleared just before each online FloorLoadTask starts.
	 */
	static boolean loadOverWifi = true;//加载桌台错误提示判断

	/**
	 * Offline, the pages are rebuilt from local PosManager data at once. Online, FloorLoadTask
	 * runs only when the network is up; otherwise a network error toast is shown and nothing
	 * loads. The task is kept in loadTask so cancelLoad can stop it.
	 */
	final void loadTables(){
		started = true;
		
		if (isOfflineMode()){
			rebuildFloors();
		}else {
			if(PosManager.isNetworkOnline()){
				loadOverWifi = false;
				loadTask = new FloorLoadTask(SelectTableActivity.this).execute();
			}else{
				ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_err_please_try_again);//提示网络错误
				Log2.info("ClientSelectTable", "wifi err");
			}
		}
	}
	
	//重新绘制
	private void rebuildFloors(){
		// Old pages are removed first because buildFloor appends one page per floor, which would
		// otherwise duplicate every floor.
		clearFloorViews();
		List<Quota> floors = PosManager.getFloors();
		for (Quota floor: floors){
			List tables = PosManager.getFloorTables(floor.name);
			buildFloor(floor, tables);
		}
		floorFlipper.setDisplayedChild(savedFlipperChild);
	}
	
	//清空表台视图
	private void clearFloorViews(){
		if (floorFlipper != null && floorFlipper.getChildCount() > 0){
			floorFlipper.removeAllViews();
		}
	}

	//移除表台flipper的子视图
	final void trimFlipperViews(){
		// When the flipper holds more pages than there are floors, it removes that many pages from
		// the front and keeps the ones added last. For example, 3 floors and 6 pages drops pages 0
		// to 2 and keeps the 3 newest.
		if (floorFlipper != null && floorFlipper.getChildCount() > PosManager.getFloors().size()){
			for (int i = 0; i < PosManager.getFloors().size(); i++){
				floorFlipper.removeViewAt(0);
			}
		}
	}

	private void initViews(){
		findViews();
	}
	
	//绑定页面元素
	private void findViews(){
		
		floorLabel = (TextView)findViewById(R.id.floor_label);
		floorFlipper = (ViewFlipper) findViewById(R.id.table_list_in_floor);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		// The label starts on floor "1" with a space; initDateTime later writes the real floor.
		floorLabel.setText(getString(R.string.floor) + " " + "1");
		rollTextView = (TextView)findViewById(R.id.select_table_rolltxt);
		rollTextView.setText("");
		bindJobNumber();
		findViewById(R.id.btn_refresh_table_status).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}
	
	/**
	 * 显示工号
	 */
	private void bindJobNumber() {
		// Shows the account description, or an empty string if it is blank, followed by the name
		// in parentheses. For example, "Front" and "12" give the label text plus " Front(12)".
		// With no account the label is cleared.
		TextView jobNumberTextView = (TextView) findViewById(R.id.label_job_number);
		Account curPos = PosManager.getPosInfo();
		if (curPos != null) {
			jobNumberTextView.setText(getString(R.string.label_job_number) + " "
					+ StringUtil.defaultIfBlank(curPos.description, "") + "("
					+ curPos.name + ")");
		} else {
			jobNumberTextView.setText("");
		}
	}
	
	//用于边框扩展设置
	private View createSpacerView(){
		// An empty TextView at least 5 ems wide fills a gap in the grid so the columns around it
		// keep their width.
		TextView tv = new TextView(this.getApplicationContext());
		tv.setMinEms(5);
		return tv;
	}
		
	
	//加载桌台错误提示判断回调时取消加载
	private void cancelLoad(){
		// Runs only when dialog 15 opens; cancel(true) may interrupt the running load.
		if(loadTask != null){
			loadTask.cancel(true);
		}
	}
	
	//通过设置refreshRequested刷新桌台
	private void requestRefresh(){
		// Does nothing while a refresh is already requested. Otherwise it enables PosManager, sets
		// both flags and zeroes lastRefreshTime, which are the same steps onActivityResult takes
		// when the order screen returns with result 22.
		if(refreshRequested){
			
		}else{
			PosManager.enabled = true;
			autoRefreshDisabled = true;
			refreshRequested = true;			
			lastRefreshTime = 0;
		}
	}
	
	//创建表台按钮
	private View createTableButton(Table table ){
		Button btnView = new Button(this.getApplicationContext());
		// The tag carries the Table so the click handler can hand it back to onTableClicked, which
		// casts it.
		btnView.setTag(table);
		btnView.setText(table.getTabId());
		btnView.setTextColor(Color.BLACK);//字体颜色设置为黑色
		// The icon above the text is chosen from the table's label, printed flag and status.
		btnView.setCompoundDrawablesWithIntrinsicBounds(0, Table.pickTableIcon(table.getTabLabel(), table.getPrintedFlag(), table.getTableStatus()),  0, 0);
		btnView.setTextAppearance(getApplicationContext(), R.style.tableButtonAppearance);
		btnView.setBackgroundResource(R.drawable.btn_default_holo_dark_selector);//表台的“透明框”样式设置
		// Negative padding pulls the icon and the text together and trims the side margins inside
		// the background frame.
		btnView.setCompoundDrawablePadding(-8);
		btnView.setPadding(-30,5,-30,0);//约束字符与背景框的边距
		btnView.setMinWidth(50);
		btnView.setMinHeight(50);
		btnView.setOnClickListener(new TableClickListener(this));
		return btnView;
	}

	private int lastOccupiedRow = 0;//记录最后一个不空的行
	private int lastOccupiedColumn = 0;//记录最后一个不空的列
	private List emptyColumns = new ArrayList();//记录空列
	private List emptyRows = new ArrayList();//记录空行
	private List occupiedRows = new ArrayList();//记录不空的行
	private List occupiedColumns = new ArrayList();//记录不空的列
	//表台布局平面图的绘制
	void buildFloor(Quota floor, List tables){
		// Builds one flipper page: a grid of floor.used rows by floor.limit columns with 1-based
		// positions. The grid sits in a horizontal scroller inside a FlingScrollView, so it can
		// scroll both ways.
		HorizontalScrollView hScroller = new HorizontalScrollView(this);
		hScroller.setHorizontalScrollBarEnabled(false);//无滚动条
		FlingScrollView flingScroll = new FlingScrollView(this, this, null);
		LinearLayout viewBoard = new LinearLayout(this);
		viewBoard.setOrientation(LinearLayout.VERTICAL);


		flingScroll.setVerticalScrollBarEnabled(false);
		
		boolean atLeastOneTableExist = false;
		
		// The lists are shared instance fields, so they are cleared before each floor is counted;
		// occupiedRows is not cleared here.
		emptyColumns.clear();
		emptyRows.clear();
		occupiedColumns.clear();

		int width = floor.limit;
		int height = floor.used;
		 //统计空行与不空的行
		 int processFloor = 0;		 		 
		 List tableForOneRow = new ArrayList();
		 // This first pass counts the rows that hold a table (processFloor) and records the empty
		 // ones as strings. For example, with 3 rows and tables only in row 2, emptyRows is
		 // ["1","3"], processFloor is 1 and lastOccupiedRow is 2.
		 for(int i = 1; i < height + 1; i++)
		 {
			 for (int j = 1; j < width + 1; j++)
			 {			 
				 	Table t = Table.findTable(tables, i, j);				 
					if (t != null)
					{
						tableForOneRow.add(t);
					}				
			 }
			if (tableForOneRow.size() == 0)
			{
				emptyRows.add(i+"");
			}else{
				processFloor ++;
				lastOccupiedRow = i;
				occupiedRows.add(i+"");
			}	
			tableForOneRow.clear();
		 }
		 
		 //统计空列与不空的列
		 int processFloorColumn = 0;		 		 
		 List tableForOneColumn = new ArrayList();
		 // The same count is made by column, which fills processFloorColumn, emptyColumns and
		 // occupiedColumns.
		 for(int j = 1; j < width + 1; j++)
		 {
			 for (int i = 1; i < height + 1; i++)
			 {			 
				 	Table t = Table.findTable(tables, i, j);				 
					if (t != null)
					{
						tableForOneColumn.add(t);
					}				
			 }
			if (tableForOneColumn.size() == 0)
			{
				emptyColumns.add(j+"");
			}else
			{
				processFloorColumn ++;
				lastOccupiedColumn = j;
				occupiedColumns.add(j+"");
			}	
			tableForOneColumn.clear();
		 }
		TableLayout tableLayout = new TableLayout(this);
		tableLayout.setPadding(0,0,0,0);
		// Both bounds go up by one so the loops below, which use <, cover 1 to the original size
		// inclusive.
		height += 1;
		width += 1;
		for (int row = 1; row < height; row++)
		{
			TableRow tableRow = new TableRow(this);
			tableRow.setPadding(20, 10, 20, 10);
			for (int col = 1; col < width; col++)
			{
				Table table =Table.findTable(tables, row, col);
				if (table == null)
				{					
					// An empty cell gets a spacer only if its row or column is still listed. Once
					// trimming has removed a column from emptyColumns, its empty cells in later
					// rows get no view at all, and the tables after them move left.
					if (isEmptyColumn(col) || isEmptyRow(row) || isOccupiedColumn(col)){
						tableRow.addView(createSpacerView());
					}
				}else
				{
					// Trimming runs once, when the first table is met, so rows before that table
					// were laid out with the lists untrimmed.
					if (!atLeastOneTableExist){//第一个表台出现时执行
						atLeastOneTableExist = true;
						trimRowLabels(floor.used, processFloor);//裁掉多余的空余行
						trimColumnLabels(floor.limit, processFloorColumn);//裁掉多余的空余列
					}
					tableRow.addView(createTableButton(table));//通过createTableButton为表台初始化视图UI
				}
			}
			//按行加载表台
			tableLayout.addView(tableRow);
		}
		
		viewBoard.addView(tableLayout, new ViewGroup.LayoutParams(
		                ViewGroup.LayoutParams.WRAP_CONTENT,
		                ViewGroup.LayoutParams.WRAP_CONTENT));
		hScroller.addView(viewBoard);

		flingScroll.addView(hScroller);

		// If the views were never bound, the page is built and then dropped.
		if (floorFlipper != null){
			floorFlipper.addView(flingScroll);
		}
	}

	//点击表台后调用该方法，离线时直接打开，否则先锁定表台
	void onTableClicked(Object tableObject){
		Table table = (Table)tableObject;//将传入的对象数据类型强制转换为table
		// The current page and the table's floor are saved so the page can be restored and the
		// floor shown after the order screen.
		savedFlipperChild = floorFlipper.getDisplayedChild();
		floorId = table.getFloorId();
		
		// Auto refresh is paused and the refresh time set to now while the table is being opened.
		PosManager.enabled = false;
		autoRefreshDisabled = false;
		lastRefreshTime = System.currentTimeMillis();//System.currentTimeMillis()返回系统当前的时间戳
		if (isOfflineMode()){
			openStation(table.getFloorId(), table.getTabId());
		}else{
			progressBar.setVisibility(View.VISIBLE);//将页面上的进度条可视化
			// The progress bar stays visible while TableLockTask locks the table by floor and
			// table id.
			new TableLockTask(this).execute(table.getFloorId(), table.getTabId());
			
		}
	}
	
	/**
	 * The processFloor parameter here is the count of columns that hold tables. With more than 4
	 * such columns, every empty column is dropped. Otherwise, if both width minus the empty count
	 * and lastOccupiedColumn minus the empty count are above 7, all empty columns are dropped:
	 * width 12, 2 empty and last column 11 gives 10 and 9, so both go. In any other case every
	 * empty column keeps its spacer.
	 */
	private void trimColumnLabels(int width, int processFloor){
		int screenColumns = getScreenInfo().columns;
		if (processFloor > 4)
		{
			emptyColumns.clear();
		}else if (width - emptyColumns.size() > 7 &&  lastOccupiedColumn - emptyColumns.size() > 7)
		{
			int trimCols = emptyColumns.size() + 1;
			for (int j = 0; j < trimCols ; j++){
				if (emptyColumns.size() > 0){
				emptyColumns.remove(0);
				}
			}
		}

	}
	/**
	 * With more than 5 rows that hold tables, all empty rows are dropped. Otherwise, if both
	 * height and lastOccupiedRow are above 4, up to height minus 4 entries are removed from the
	 * front. For example, height 6 with emptyRows ["1","2","3"] removes 2 entries and leaves
	 * ["3"].
	 */
	private void trimRowLabels(int height, int processFloor){
		if (processFloor > 5){
			emptyRows.clear();
			
		}else if (height > 4 && lastOccupiedRow > 4)  
		{
		int trimRows = height - 4;
		for (int j = 0; j < trimRows ; j++){
			if (emptyRows.size() > 0){
			emptyRows.remove(0);
			}
		}
		}
	}

	/**
	 * Entries are stored as strings, so each one is parsed; an entry that cannot be parsed becomes
	 * 0 and never matches a 1-based column.
	 */
	private boolean isEmptyColumn(int col){
		boolean b = false;
		for (Iterator iter = emptyColumns.iterator(); iter.hasNext();){
			String s = (String)iter.next();
			if (StringUtil.parseIntOrZero(s) == col){
				b = true;
			}
		}
		return b;
	}

	private boolean isEmptyRow(int row){
		boolean b = false;
		for (Iterator iter = emptyRows.iterator(); iter.hasNext();){
			String s = (String)iter.next();
			if (StringUtil.parseIntOrZero(s) == row){
				b = true;
			}
		}
		return b;
	}
	private boolean isOccupiedColumn(int col){
		boolean b = false;
		for (Iterator iter = occupiedColumns.iterator(); iter.hasNext();){
			String s = (String)iter.next();
			if (StringUtil.parseIntOrZero(s) == col){
				b = true;
			}
		}
		return b;
	}

	/**
	 * Turns on PriceCalculator.useDiscount, then starts StationActivity2 with request code 21,
	 * which onActivityResult checks for when that screen returns.
	 */
	void openStation(String floorIdStr, String tableIdStr){
		PriceCalculator.useDiscount = true;
		Intent intent = new Intent(this, StationActivity2.class);
		intent.putExtra("floorId", floorIdStr);
		intent.putExtra("tabid", tableIdStr);
		this.startActivityForResult(intent, 21);
	}
	
	//根据dialogId的值取消加载
	@Override
	public void onDialogOpened(int dialogId) {
		switch (dialogId) {
		case 15: {
			cancelLoad();
			break;
		}
		}
	}

	//滑动表台页
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the gesture detector takes the event, such as a fling between floors, it is not
		// passed on to the child views, so a swipe does not also tap a table.
		if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) return false;
		return super.dispatchTouchEvent(ev);
	}
	
	//返回并更新桌台台位状态
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 22 from the order screen (request 21) starts a full refresh, and only if the
		// views exist and no refresh is already requested. Every other result goes to the
		// superclass.
		if (requestCode == 21 && resultCode == 22) {
			Log2.warn("ClientSelectTable", "begin refresh all table 2 ...");
			if (floorFlipper !=null && !refreshRequested) {
				PosManager.enabled = true;
				autoRefreshDisabled = true;
				refreshRequested = true;
				lastRefreshTime = 0;
				Log2.warn("ClientSelectTable", "end refresh all table 2...");
			}
			
		}else
			super.onActivityResult( requestCode, resultCode, data);
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.btn_refresh_table_status:{
				requestRefresh();
			break;
		}		
		case R.id.btn_back:{
			finish();
			break;
		}


		default:
			break;
		}
	}

	//加载后，设置刷新桌台，绑定视图，初始化
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		// On larger pads, onCreate stops right after super, leaving no layout and null views; the
		// null checks on floorFlipper and gestureDetector elsewhere allow for this.
		if(isLargerPad()){
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_table);
		gestureDetector = new GestureDetector(this, new FloorFlingListener(this), null, true);
		density = this.getResources().getDisplayMetrics().density;//屏幕密度
		AppSettings.setLastTableUpdateTime(0);
		if (AppSettings.reservedIntJ == 1){
			AppSettings.reservedIntJ = 2;
		}
		//绑定和初始化视图
		initViews();
		//refresh
		if (floorFlipper!=null) {
			PosManager.enabled = true;
			autoRefreshDisabled = false;
			lastRefreshTime = System.currentTimeMillis();
			
			//延时启动表台刷新
			if (handler2!=null) {
				// Both flags are set before the poller is posted, so they are already true when it
				// runs 500 ms later.
				refreshRequested = true;
				refreshPending = true;
				handler2.postDelayed(refreshRunnable, 500);
			}
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	


	//刷新表台的任务
	private final Runnable refreshRunnable = new TableStatusPoller(this); 

	@Override
	protected void onDestroy() {
		// The flags are cleared and the pending poller removed so no refresh runs after the screen
		// is gone.
		PosManager.enabled = false;
		autoRefreshDisabled = false;
		refreshPending = false;
		if (handler2!=null) {
			handler2.removeCallbacks(refreshRunnable);
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		//onrestart不重新加载数据
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
		// Turns refresh back on after onTableClicked turned it off, once the screen is visible
		// again.
		if (floorFlipper != null){//重新启用enabled
			PosManager.enabled = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector != null ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
	}

	public void initDateTime(){
		// The floor id is joined to the text without the space that findViews puts in.
		floorLabel.setText(getString(R.string.floor) + floorId);
	}
	
}
