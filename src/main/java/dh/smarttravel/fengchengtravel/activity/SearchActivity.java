/*
 * Screen for searching places by keyword and for the home and company navigation shortcuts. While
 * the user types, two or more characters fetch AMap input tips; shorter text shows the stored
 * search history instead. Choosing a tip or pressing search saves it to history through TipModel,
 * then either opens POISearchActivity or runs an asynchronous POI search whose first page is
 * passed on. The home and company rows start NavigationActivity with a Route to coordinates saved
 * in NavigationConfig. Those coordinates are replaced from the current location or from a map
 * pick, and the shared type field decides which of the two is written. findView must run before
 * initView and setOnClick, because both use the views and config it assigns.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.Adapter_search_tip;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.config.NavigationConfig;
import dh.smarttravel.fengchengtravel.entity.Route;
import dh.smarttravel.fengchengtravel.entity.SearchClear;
import dh.smarttravel.fengchengtravel.model.TipModel;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.CommonStatus;
import dh.smarttravel.fengchengtravel.utils.Consists;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.ChooseCompanyPopWindow;
import dh.smarttravel.fengchengtravel.widgets.ClearEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives view clicks, POI search callbacks and input-tip callbacks itself, so every async result
 * comes back to methods of this activity.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {
    private ClearEditText et_poi_keyword;
    private ImageView confirm_search;
    public String keyWord = "";
    private ImageView Left_img_header;
    private PoiResult poiResult; // poi返回的结果
    /**
     * Kept so onPoiSearched can drop results that belong to an earlier query.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    /**
     * Reset to 0 on every search, so only the first page is ever requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private ListView mlistView;
    private Adapter_search_tip adapter;
    TipModel tipModel;
    /**
     * Handed to the adapter at creation; getDBdata fills it with saved tips and, when there are
     * any, one trailing blank Tip.
     */
    private List<Tip> Tipslist = new ArrayList<Tip>();
    private TextView tv_search_confirm;

    private ViewGroup chooseSettParent, navigationHome, navigationCompany,
            locationParent, mapChoose, myChoose;

    private ImageView chooseHome, chooseCompany;
    private TextView homeAddress, companyAddress, cancelChoose;
    /**
     * 1 means the home address is being edited and 2 the company address; it is set by the edit
     * icons. Its initial 0 makes the popup confirm and the map-pick result save nothing.
     */
    private int type;
    private NavigationConfig config;

    private double startLatitud, startLongitude, endLatitud, endLongitude;
    /**
     * Reused for both shortcuts; each click overwrites both ends before it is sent.
     */
    private Route route;

    private ChooseCompanyPopWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_keyword);
        // Registration lets ClearKeyWord receive SearchClear events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findView() {
        config = new NavigationConfig(SearchActivity.this);
        route = new Route();
        // Both ends begin at the current position from CommonStatus until a shortcut sets a real
        // destination.
        route.startLatitude = CommonStatus.getLat();
        route.startLongitude = CommonStatus.getLon();

        route.endLatitude = CommonStatus.getLat();
        route.endLongitude = CommonStatus.getLon();

        et_poi_keyword = (ClearEditText) findViewById(R.id.et_poi_keyword);
        confirm_search = (ImageView) findViewById(R.id.confirm_search);
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        mlistView = (ListView) findViewById(R.id.poi_listview);
        tv_search_confirm = (TextView) findViewById(R.id.tv_search_confirm);

        chooseSettParent = (ViewGroup) findViewById(R.id.choose_parent_layout);
        chooseHome = (ImageView) findViewById(R.id.home_edit);
        chooseCompany = (ImageView) findViewById(R.id.company_edit);

        navigationHome = (ViewGroup) findViewById(R.id.choose_home);
        navigationCompany = (ViewGroup) findViewById(R.id.choose_company);

        locationParent = (ViewGroup) findViewById(R.id.location_choose_parent_layout);
        mapChoose = (ViewGroup) findViewById(R.id.map_choose);
        myChoose = (ViewGroup) findViewById(R.id.my_location_choose);

        homeAddress = (TextView) findViewById(R.id.home_tv);
        companyAddress = (TextView) findViewById(R.id.company_tv);

        cancelChoose = (TextView) findViewById(R.id.cancel_choose);
    }

    @Override
    protected void initView() {
        // History is loaded before the adapter is built, so it shows as soon as the screen opens;
        // this also assigns tipModel, which searchButton needs.
        getDBdata();
        adapter = new Adapter_search_tip(SearchActivity.this, Tipslist);
        mlistView.setAdapter(adapter);
        et_poi_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two or more characters ask AMap for tips, which arrive later in onGetInputtips
                // and replace the list. For example, typing "a" keeps the history list, while "ab"
                // sends a request.
                if (s.length() >= 2) {
                    InputtipsQuery inputquery = new InputtipsQuery("" + s, "");
                    inputquery.setCityLimit(true);
                    Inputtips inputTips = new Inputtips(SearchActivity.this, inputquery);
                    inputTips.setInputtipsListener(SearchActivity.this);
                    inputTips.requestInputtipsAsyn();
                } else {
                    // Shorter text, including a cleared box, drops any tips and reloads the saved
                    // history.
                    adapter.mList.clear();
                    getDBdata();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Restores the saved address labels; an empty stored value keeps the layout's own text.
        String backHome = (String) NavigationConfig.getSetting(this, "home_address", "");
        String backCompany = (String) NavigationConfig.getSetting(this, "company_address", "");

        if (!TextUtils.isEmpty(backHome))
            homeAddress.setText(backHome);
        if (!TextUtils.isEmpty(backCompany))
            companyAddress.setText(backCompany);

    }

    /**
     * Reads the saved tips and, when there are any, appends a Tip with no fields. The item click
     * treats that entry (empty name and district) as the clear-history row. Any exception is
     * printed and swallowed, which can leave the list only partly filled. tipModel is recreated on
     * every call.
     */
    private void getDBdata() {
        tipModel = new TipModel(getApplicationContext());
        try {

            Tipslist.addAll(tipModel.getTips());
            if (tipModel.getTips().size() > 0) {
                Tip tip = new Tip();
                Tipslist.add(tip);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setOnClick() {
        chooseSettParent.setOnClickListener(this);
        chooseHome.setOnClickListener(this);
        chooseCompany.setOnClickListener(this);

        navigationHome.setOnClickListener(this);
        navigationCompany.setOnClickListener(this);

        locationParent.setOnClickListener(this);
        mapChoose.setOnClickListener(this);
        myChoose.setOnClickListener(this);
        cancelChoose.setOnClickListener(this);

        confirm_search.setOnClickListener(this);
        Left_img_header.setOnClickListener(this);
        tv_search_confirm.setOnClickListener(this);
        chooseHome.setOnClickListener(this);
        chooseCompany.setOnClickListener(this);

        // A tapped tip is first stored or refreshed in history, then written into the box, and
        // then either searched by keyword or opened in detail.
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final TipModel model = new TipModel(getApplicationContext());
                final Tip tip = adapter.mList.get(position);

                // The blank trailing entry added by getDBdata acts as a "clear history" button: it
                // empties the stored table and the visible list.
                if (TextUtils.isEmpty(tip.getName()) && TextUtils.isEmpty(tip.getDistrict())) {
                    model.clearTable();
                    adapter.mList.clear();
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Tips without a POI ID get a time-based ID, so they can still be stored and
                // matched later.
                if (TextUtils.isEmpty(tip.getPoiID())) {
                    tip.setID("" + GetDate.getCurrentTime());
                }

                // A tip already in history is updated in place; its POI ID is placed inside a
                // quoted SQL literal with single quotes doubled, so an ID such as a'b becomes
                // 'a''b'.
                if (model.isExist(tip.getPoiID())) {

                    // A missing point is stored as (0, 0), since the table row needs a position.
                    if (tip.getPoint() == null) {
                        tip.setPostion(new LatLonPoint(0.0, 0.0));
                    }
                    model.update(tip, " poiid = '" + tip.getPoiID().replace("'", "''") + "' ");
                } else {
                    if (tip.getPoint() == null) {
                        tip.setPostion(new LatLonPoint(0.0, 0.0));
                        // Only a newly added tip without a point warns the user that the location
                        // is unreliable.
                        ToastUtil.showSystemToast(SearchActivity.this, "定位有误,请填写更精准的关键字");
                    }
                    model.add(tip);
                }

                // Setting the text fires the text watcher again, so a name of two or more
                // characters sends a new tip request.
                et_poi_keyword.setText(tip.getName());
                et_poi_keyword.setSelection(tip.getName().length());

                // With no usable address (null, empty or the literal text "null"), the tip name is
                // searched as a keyword; otherwise the whole tip goes to POISearchActivity.
                if (tip.getName() != null && (tip.getAddress() == null ||
                        TextUtils.isEmpty(tip.getAddress()) || tip.getAddress().equals("null"))) {
                    searchButton();
                } else {
                    Intent intent = new Intent(SearchActivity.this, POISearchActivity.class);
                    intent.putExtra("PoiTip", tip);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Left_img_header:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.confirm_search:
            case R.id.tv_search_confirm:
                searchButton();
                break;
            case R.id.cancel_choose:
                // Cancel swaps the address-choice panel back out for the shortcut panel and search
                // button.
                chooseSettParent.setVisibility(View.VISIBLE);
                tv_search_confirm.setVisibility(View.VISIBLE);
                locationParent.setVisibility(View.GONE);
                cancelChoose.setVisibility(View.GONE);
                break;

            // Coordinates are stored as strings; the "0" default turns a never-set home into 0.0,
            // 0.0. A stored value that is not numeric makes parseDouble throw.
            case R.id.choose_home:
                Intent homeIntent = new Intent(SearchActivity.this, NavigationActivity.class);
                route.startLatitude = CommonStatus.getLat();
                route.startLongitude = CommonStatus.getLon();

                route.endLatitude = Double.parseDouble((String) NavigationConfig
                        .getSetting(SearchActivity.this, "home_latitude", "0"));
                route.endLongitude = Double.parseDouble((String) NavigationConfig
                        .getSetting(SearchActivity.this, "home_longitude", "0"));

                homeIntent.putExtra("Route", route);
                startActivity(homeIntent);
                break;
            // Remembers that home is being edited and shows the map and current-location choices.
            case R.id.home_edit:
                type = 1;
                chooseSettParent.setVisibility(View.GONE);
                tv_search_confirm.setVisibility(View.GONE);
                locationParent.setVisibility(View.VISIBLE);
                cancelChoose.setVisibility(View.VISIBLE);
                break;
            case R.id.choose_company:
                Intent companyIntent = new Intent(SearchActivity.this, NavigationActivity.class);
                route.startLatitude = CommonStatus.getLat();
                route.startLongitude = CommonStatus.getLon();

                route.endLatitude = Double.parseDouble((String) NavigationConfig
                        .getSetting(SearchActivity.this, "company_latitude", "0"));
                route.endLongitude = Double.parseDouble((String) NavigationConfig
                        .getSetting(SearchActivity.this, "company_longitude", "0"));
                companyIntent.putExtra("Route", route);
                startActivity(companyIntent);
                break;
            case R.id.company_edit:
                // Same as home_edit, but marks the company address for editing.
                type = 2;
                chooseSettParent.setVisibility(View.GONE);
                tv_search_confirm.setVisibility(View.GONE);
                locationParent.setVisibility(View.VISIBLE);
                cancelChoose.setVisibility(View.VISIBLE);
                break;
            case R.id.map_choose:
                Intent mapIntent = new Intent(SearchActivity.this, ChooseMapActivity.class);
                // CHOICE_REQUEST_CODE is also the result code onActivityResult expects for a point picked on the
                // map.
                startActivityForResult(mapIntent, Consists.CHOICE_REQUEST_CODE);
                break;
            case R.id.my_location_choose:
                // The prompt text depends on type; with type 0 no content is set.
                popWindow = new ChooseCompanyPopWindow(SearchActivity.this);
                if (type == 1) {
                    popWindow.setContent("是否将当前位置修改为回家地址");
                } else if (type == 2) {
                    popWindow.setContent("是否将当前位置修改为公司地址");
                }
                popWindow.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm, the current position and address from CommonStatus are
                        // written under the keys for the chosen slot. The shortcut panel is then
                        // restored and the popup closed.
                        if (type == 1) {
                            NavigationConfig.putSetting(SearchActivity.this,
                                    "home_latitude", String.valueOf(CommonStatus.getLat()));
                            NavigationConfig.putSetting(SearchActivity.this,
                                    "home_longitude", String.valueOf(CommonStatus.getLon()));
                            NavigationConfig.putSetting(SearchActivity.this, "home_address", CommonStatus.getAddress());
                            homeAddress.setText(CommonStatus.getAddress());
                        } else if (type == 2) {
                            NavigationConfig.putSetting(SearchActivity.this,
                                    "company_latitude", String.valueOf(CommonStatus.getLat()));
                            NavigationConfig.putSetting(SearchActivity.this,
                                    "company_longitude", String.valueOf(CommonStatus.getLon()));
                            NavigationConfig.putSetting(SearchActivity.this,
                                    "company_address", CommonStatus.getAddress());
                            companyAddress.setText(CommonStatus.getAddress());
                        }
                        chooseSettParent.setVisibility(View.VISIBLE);
                        tv_search_confirm.setVisibility(View.VISIBLE);
                        locationParent.setVisibility(View.GONE);
                        cancelChoose.setVisibility(View.GONE);
                        popWindow.dismiss();
                    }
                });
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);


                break;
        }
    }


    /**
     * 开始进行poi搜索
     */
    public void searchButton() {
        // Trims the box; an empty or whitespace-only keyword shows a toast and sends no search.
        keyWord = et_poi_keyword.getText().toString().trim();
        if ("".equals(keyWord)) {
            ToastUtil.showSystemToast(SearchActivity.this, "请输入搜索关键字");
            return;
        } else {
            // The keyword is recorded in history with a time-based ID and a (0, 0) point. A row
            // with the same name is updated rather than duplicated, with single quotes doubled
            // inside the name literal.
            Tip tip = new Tip();
            tip.setName(keyWord);
            tip.setID("" + GetDate.getCurrentTime());
            tip.setPostion(new LatLonPoint(0.0, 0.0));
            if (tipModel.isNameExist(keyWord)) {
                // 转义单引号，避免破坏 SQL 条件
                tipModel.update(tip, " name = '" + keyWord.replace("'", "''") + "' ");
            } else {
                tipModel.add(tip);
            }
            doSearchQuery();
        }
    }

    /**
     * 点击搜索按钮搜索关键字 POI
     */
    protected void doSearchQuery() {

        // The city code comes from the Intent that started this screen. Each call replaces query,
        // so callbacks for older searches fail the equality check in onPoiSearched.
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", getIntent().getStringExtra("CityCode"));// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poi item
        query.setPageNum(currentPage);// 设置查第一页

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }


    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 1000 is handled as a result. 1804 gets a prompt for a more detailed keyword,
        // and any other code is shown to the user as-is.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result for a different query is ignored without any message.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    // A non-empty first page (at most 10 items) is passed on with the keyword.
                    // Otherwise city suggestions are tried, and then the "no data" toast.
                    if (poiItems != null && poiItems.size() > 0) {


                        Intent intent = new Intent(SearchActivity.this, POISearchActivity.class);
                        intent.putExtra("PoiItems", (Serializable) poiItems);
                        intent.putExtra("Keywords", keyWord);
                        startActivity(intent);


                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        ToastUtil.showSystemToast(SearchActivity.this, "对不起，没有搜索到相关数据！");
                    }

                }
            } else {
                ToastUtil.showSystemToast(SearchActivity.this, "对不起，没有搜索到相关数据！");
            }
        } else if (rCode == 1804) {
            ToastUtil.showSystemToast(SearchActivity.this, "请输入更详细的关键字");
        } else {
            ToastUtil.showSystemToast(SearchActivity.this, "错误码:" + rCode);
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Replaces whatever the list showed, history included, with the new tips; rCode is not
        // checked.
        adapter.mList.clear();
        adapter.mList.addAll(tipList);
        adapter.notifyDataSetChanged();
    }

    /**
     * poi没有搜索到数据，返回一些推荐城市的信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // The suggested cities are not shown; only a toast asks the user to relocate from the home
        // screen.
        ToastUtil.showSystemToast(SearchActivity.this, "定位当前城市失败,请重新打开首页进行定位");
    }

    @Subscribe
    public void ClearKeyWord(SearchClear update) {
        if (update.isUpdate) {
            et_poi_keyword.setText("");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests resultCode, not requestCode. ChooseMapActivity must finish with result
        // code CHOICE_REQUEST_CODE for a picked point to be saved. A cancelled pick usually returns null data
        // and is ignored here.
        if (data != null) {
            switch (resultCode) {
                case Consists.CHOICE_REQUEST_CODE:   //地图选点 回调
                    // Missing coordinate extras default to 0.0. The picked point is saved under
                    // the home or company keys according to type, the label is updated, and the
                    // shortcut panel is restored even when type is 0.
                    String address = data.getStringExtra(Consists.ADDRESS);
                    if (type == 1) {      //1是选择回家，2，选择公司
                        NavigationConfig.putSetting(SearchActivity.this,
                                "home_latitude", String.valueOf(data.getDoubleExtra(Consists.LAT, 0.0)));
                        NavigationConfig.putSetting(SearchActivity.this,
                                "home_longitude", String.valueOf(data.getDoubleExtra(Consists.LON, 0.0)));
                        NavigationConfig.putSetting(SearchActivity.this, "home_address", address);
                        homeAddress.setText(address);

                    } else if (type == 2) {
                        NavigationConfig.putSetting(SearchActivity.this,
                                "company_latitude", String.valueOf(data.getDoubleExtra(Consists.LAT, 0.0)));
                        NavigationConfig.putSetting(SearchActivity.this,
                                "company_longitude", String.valueOf(data.getDoubleExtra(Consists.LON, 0.0)));
                        NavigationConfig.putSetting(SearchActivity.this, "company_address", address);
                        companyAddress.setText(address);
                    }
                    chooseSettParent.setVisibility(View.VISIBLE);
                    tv_search_confirm.setVisibility(View.VISIBLE);
                    locationParent.setVisibility(View.GONE);
                    cancelChoose.setVisibility(View.GONE);

                    break;
            }
        }
    }
}
