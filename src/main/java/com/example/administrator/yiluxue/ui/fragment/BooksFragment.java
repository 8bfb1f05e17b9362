/*
 * Lists the books of one category. While the list is empty, view creation posts a findbooks
 * request with the stored guid and uid. The reply is appended to a list the adapter shares, and a
 * tap opens the detail screen for that book.
 */
package com.example.administrator.yiluxue.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.ui.BooksDetailActivity;
import com.example.administrator.yiluxue.ui.adapter.BooksListAdapter;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 教材列表：按参数 filter（"公务员" / "专业技术人员"）查询一类教材，点击查看详情
 */
@ContentView(R.layout.fragment_books)
public class BooksFragment extends BaseFragment {

    @ViewInject(R.id.list_books)
    private ListView mListView;
    /**
     * The adapter gets this same list object, so filling it and calling notifyDataSetChanged
     * updates the rows. The list outlives a recreated view, which is why loading is skipped when
     * it already holds books.
     */
    private ArrayList<BooksInfo.DataBean> books = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        // 适配器的 context 必须是 BooksActivity，加减数量后由它更新总价
        mListView.setAdapter(new BooksListAdapter(books, getActivity()));
        if (books.isEmpty()) {
            loadBooks();
        }
        return view;
    }

    private void loadBooks() {
        RequestParams params = new RequestParams("https://api.example/api/booksService.aspx");
        params.addBodyParameter("action", "findbooks");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        // Needs arguments that carry a filter string; getString gives null if the key is missing.
        params.addBodyParameter("filter", getArguments().getString("filter"));
        new HttpRequestClient(getActivity()).requestBooks(this, "books_list", params);
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.list_books)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), BooksDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", books.get(position));
        intent.putExtras(bundle);
        ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent, true);
    }

    @Override
    public void onDataLoaded(String actionName, Object data) {
        // The tag is not checked, since books_list is the only request made here, and the data is
        // cast to BooksInfo.
        books.addAll(((BooksInfo) data).getData());
        ((BooksListAdapter) mListView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onDataError(String actionName, Object data) {
        // String.valueOf turns a null result into the text null instead of throwing.
        ToastUtils.showToast(getActivity(), String.valueOf(data));
    }
}
