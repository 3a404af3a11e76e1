/*
 * Shows one pull-to-refresh list of clubs, chosen by the type string that newInstance stores in
 * its arguments: all, joined or launched. Pulling down empties the adapter and reloads page 0,
 * pulling up asks for the next page, and every successful reply is appended to the adapter. Each
 * request sends the current user's id and a request_type derived from the type. Tapping a row
 * opens the admin screen for clubs the user created, or for any club when the user is a manager,
 * and the info screen otherwise.
 */
package com.nd.tq.association.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.smart.http.Request;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社团列表分类
 * <p/>
 * 全部社团 我加入的社团 我建立的社团
 */
public class AssociationListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Arguments key under which newInstance stores the list type and initViews reads it back.
     */
    public static final String BUNDLE_KEY_LISTTYPE = "type";
    public static final String TYPE_TOP_ALL = "all";
    public static final String TYPE_TOP_JOIN = "join";
    public static final String TYPE_TOP_LAUNCH = "launch";
    private PullToRefreshListView clubListView;
    private ClubListAdapter<ClubListBean> adapter;
    private View header;//ListView的头部
    public String type;
    /**
     * Tells the response handlers whether the request came from a pull-up, since only those roll
     * pageNum back on failure.
     */
    private boolean isPullUpToRefresh = false;
    /**
     * Zero-based page sent as page_num; a pull-down resets it to 0, and a pull-up raises it before
     * the request.
     */
    private int pageNum = 0;

    private int reqCode = 0;

    /**
     * The type goes into the arguments Bundle, which is kept when the fragment is recreated,
     * rather than into a constructor parameter.
     */
    public static AssociationListFragment newInstance(String type) {
        AssociationListFragment newFragment = new AssociationListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_LISTTYPE, type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected void initViews(View view) {
        clubListView = (PullToRefreshListView) view.findViewById(R.id.clubListView);
        type = getArguments().getString(BUNDLE_KEY_LISTTYPE);
        // attachToRoot is false, so the list only supplies layout params and the header is not
        // attached here.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_clublist_head, clubListView, false);
        adapter = new ClubListAdapter<>(getActivity());
        // Starts with an empty list so requestData can append with addAll from the first reply.
        adapter.setList(new ArrayList<ClubListBean>());//初始化ClubListAdapter
        clubListView.setAdapter(adapter);
        // BOTH enables both the pull-down and the pull-up gesture.
        clubListView.setMode(PullToRefreshBase.Mode.BOTH);
        clubListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullUpToRefresh = false;
                pageNum = 0;
                if (adapter != null && adapter.getList() != null) {
                    // The old rows are cleared before the reply arrives; if the reload fails, the
                    // list stays empty.
                    adapter.setList(new ArrayList<ClubListBean>());
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullUpToRefresh = true;
                pageNum++;
                requestData();
            }
        });
        clubListView.setOnItemClickListener(this);
        // The first load runs with pageNum 0 as soon as the views are built.
        requestData();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.association_list;
    }

    /**
     * 请求社团列表数据
     */
    protected void requestData() {
        RequestParams params = new RequestParams();
        params.put("obj", "group");
        params.put("page_num", pageNum);
        params.put("act", "view");
        //人员id
        User user = GlobalHelper.getInstance().getCurUser();
        if (user == null) {
            ToastUtils.show(mContext, R.string.ass_reLogin);
        } else {
            String person_id = user.get_id();
            params.put("person_id", person_id);
            // For example, type "join" gives request_type 2.
            int request_type = getRequestType(type);
            params.put("request_type", request_type);

            Request request = new Request(null, params);
            mRequestClient.post(request, new ResponseHandler<JSONObject>() {

                @Override
                public void onSucess(Response response) {
                    JSONObject data = (JSONObject) response.getData();
                    ClublistResponse cResponse = ClublistResponse.praseJson(data, ClublistResponse.class);
                    if (cResponse.isError()) {
                        // Undoes the pull-up increment so the next pull asks for the same page
                        // again: at page 2 a pull-up sends 3, and a failure puts pageNum back to
                        // 2; the pageNum > 0 check keeps it from dropping below 0.
                        if (isPullUpToRefresh && pageNum > 0) {
                            pageNum--;
                        }
                        clubListView.onRefreshComplete();//停止刷新
                        ToastUtils.show(mContext, R.string.ass_getClublist_fail);
                    } else {
                        List<ClubListBean> list = cResponse.getList();
                        //继续添加数据
                        adapter.getList().addAll(list);
                        adapter.notifyDataSetChanged();
                        clubListView.onRefreshComplete();//停止刷新
                    }
                }

                @Override
                public void onFail(Status status) {
                    if (isPullUpToRefresh && pageNum > 0) {
                        pageNum--;
                    }
                    ToastUtils.show(getActivity(), status.getMsg());
                    clubListView.onRefreshComplete();//停止刷新
                }

            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position p maps to list index p - 1, so position 1 is the first club; position 0 and
        // positions past the last item are ignored.
        if (position > 0 && position <= adapter.getCount()) {//这里的position是从里面的一个成员开始的，所以要去掉头部
            ClubListBean cb = adapter.getList().get(position - 1);
            //判断创建者ID是否为自己
            User user = GlobalHelper.getInstance().getCurUser();
            // A club without a creator id always opens the info screen; both screens receive the
            // club's _id.
            if (cb.getCreatorId() != null && (user.get_id().equals(cb.getCreatorId()) || user.isManager())) {
                Intent i = new Intent(getActivity(), ClubAdminActivity.class);
                i.putExtra("_id", cb.get_id());
                getActivity().startActivity(i);
                Log.i("position", position + "");
            } else {
                Intent i = new Intent(getActivity(), ClubInfoActivity.class);
                i.putExtra("_id", cb.get_id());
                getActivity().startActivity(i);
                Log.i("position", position + "");
            }
        }
    }

    /**
     * Maps the list type to the request_type: "all" gives 1, "join" 2, "launch" 3, and anything
     * else, null included, 0; the constant comes first in each equals call, so a null type does
     * not throw.
     */
    public int getRequestType(String type) {
        return TYPE_TOP_ALL.equals(type) ? 1 : TYPE_TOP_JOIN.equals(type) ? 2 : TYPE_TOP_LAUNCH.equals(type) ? 3 : 0;
    }

}
