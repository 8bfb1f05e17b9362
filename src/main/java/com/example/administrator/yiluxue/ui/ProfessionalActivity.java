/*
 * Shows the user's major and a two-level browser of major types and their course categories.
 * initData fires two POST requests: one for the user's professional info, keyed by the stored uid,
 * and one for the major type list, keyed by the customer number from the cached login JSON. Each
 * result comes back to onSuccess under its own tag. Tapping a type sends a third request for that
 * type's categories, which fill the right-hand list. The types field links the type-list response
 * to the tap handler by list position.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.ProCourseCategoryInfo;
import com.example.administrator.yiluxue.ui.entity.ProfessionalInfo;
import com.example.administrator.yiluxue.ui.entity.ProfessionalTypeInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专业课程：我的专业信息，左侧专业类别，右侧所选类别下的专业分类及其专业课数量
 */
@ContentView(R.layout.activity_professional)
public class ProfessionalActivity extends BaseActivity2 {

    @ViewInject(R.id.include_professional_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_professional)
    private TextView tv_professional;
    @ViewInject(R.id.list_type)
    private ListView typeListView;
    @ViewInject(R.id.list_category)
    private ListView categoryListView;

    /**
     * Set only when the "professional_types" response arrives. The left adapter is built from it
     * in the same order, so a tapped position indexes straight into it.
     */
    private List<ProfessionalTypeInfo.DataBean> types;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_professional;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("专业课程");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams("https://newapi.courses.example/api/UsersInfo/GetProfessionalInfo_APP");
        params.setAsJsonContent(true);
        // A missing uid sends an empty string; the request is still sent.
        params.setBodyContent(JsonUtils.pairToJson("uid", preferences.getString("uid", "")));
        new HttpRequestClient(this).requestProfessionalInfo(HttpRequestClient.POST_METHOD, this, "professional_info", params);

        // Parses the login JSON saved in preferences, because the type request needs the customer
        // number stored in it.
        LoginInfo.DataBean userInfo = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
        RequestParams typeParams = new RequestParams("https://newapi.courses.example/api/CustomerMajor/GetMajorTypeList_APP");
        typeParams.setAsJsonContent(true);
        typeParams.setBodyContent(JsonUtils.pairToJson("s_customerNo", userInfo.getS_customerno()));
        // The two requests run independently, so their responses may reach onSuccess in either
        // order. Each tag updates only its own view, so the order does not matter.
        new HttpRequestClient(this).requestProfessionalTypes(this, "professional_types", typeParams);
    }

    @Event({R.id.btn_left})
    private void onClick(View v) {
        finish();
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.list_type)
    private void onTypeClick(AdapterView<?> parent, View view, int position, long id) {
        RequestParams params = new RequestParams("https://newapi.courses.example/api/CustomerMajor/GetCourseCategoryList_APP");
        params.setAsJsonContent(true);
        // The type list has rows only after types was set, so types is filled whenever this runs.
        // Row position and list index match because the adapter was built from this list in order.
        params.setBodyContent(JsonUtils.pairToJson("i_typeId", types.get(position).getI_id()));
        new HttpRequestClient(this).requestCourseCategories(this, "course_categories", params);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if ("professional_info".equals(tag)) {
            ProfessionalInfo.DataBean info = ((ProfessionalInfo) result).getData();
            // Builds a single line: the major name, the type name in full-width brackets, then the
            // grade after a gap.
            tv_professional.setText("我的专业：" + info.getS_majorName() + "（" + info.getS_typeName() + "）    职称：" + info.getS_majorgrade());
        } else if ("professional_types".equals(tag)) {
            types = ((ProfessionalTypeInfo) result).getData();
            List<String> names = new ArrayList<>();
            for (ProfessionalTypeInfo.DataBean type : types) {
                names.add(type.getS_typeName());
            }
            typeListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, names));
        } else if ("course_categories".equals(tag)) {
            List<String> names = new ArrayList<>();
            for (ProCourseCategoryInfo.DataBean category : ((ProCourseCategoryInfo) result).getData()) {
                // Each row is the category name followed by its course count in full-width
                // brackets; for example, a count of 3 gives the name then "（3门专业课）".
                names.add(category.getS_majorName() + "（" + category.getI_courseCount() + "门专业课）");
            }
            // A new adapter replaces the old one on every response, so tapping another type swaps
            // the right-hand list instead of adding to it.
            categoryListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        }
    }
}
