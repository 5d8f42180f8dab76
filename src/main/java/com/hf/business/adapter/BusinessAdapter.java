/*
 * Shows a list of wares, each row carrying a network image, a favorite toggle and an add-to-cart
 * button. getView first lets SimpleAdapter bind the text columns, then loads the image from the
 * row's "resQiniuPath", hides the code and id fields for one stored user type, and picks the
 * favorite icon from the row's favorID and favorEntryID. Both buttons share clickEvent, which
 * climbs from the clicked view to its row, reads that row's TextViews and calls the matching
 * BusinessActivity method. ViewHolder caches child-view lookups in a SparseArray kept in each
 * view's tag.
 */
package com.hf.business.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.activitys.BusinessActivity;
import com.hf.business.custom.addListener;
import com.hf.business.utils.SprefsUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class BusinessAdapter extends SimpleAdapter {
    BusinessActivity mContext;
    FinalBitmap mFinalBitmap;
    ArrayList<Map<String, String>> mdata;
    private addListener listener;
    String userType;
    public void setListener(addListener listener) {
        this.listener = listener;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return mdata != null ? mdata.size() : 0;
    }

    public BusinessAdapter(BusinessActivity context,
                           ArrayList<Map<String, String>> data, int resource, String[] from,
                           int[] to, FinalBitmap finalBitmap) {
        super(context, data, resource, from, to);
        mContext = context;
        mFinalBitmap = finalBitmap;
        mdata = data;
    }

    /**
     * 自定义点击事件
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_addcart : // 加入购物车
                case R.id.tv_addfav : // 加入收藏
                    // The casts expect the button to sit in a LinearLayout inside a RelativeLayout
                    // inside the row's LinearLayout; if the row layout changes, these lines throw
                    // ClassCastException.
                    LinearLayout ll1 = (LinearLayout) v.getParent();
                    RelativeLayout ll = (RelativeLayout) ll1.getParent();
                    LinearLayout mainLayout = (LinearLayout) ll.getParent();
                    TextView wareName = ll.findViewById(R.id.wareName);
                    TextView tv_id = mainLayout.findViewById(R.id.tv_id);
                    TextView wareSpec = ll.findViewById(R.id.wareSpec);
                    TextView tv_code = mainLayout.findViewById(R.id.tv_code);
                    TextView warePrice = ll.findViewById(R.id.warePrice);
                    BusinessActivity activity = mContext;
                    // The spec text is cut at its first "|", so "500g|箱" sends "500g". Text with
                    // no "|" makes indexOf return -1, and substring then throws.
                    String str = wareSpec.getText().toString();
                    TextView favorID = mainLayout.findViewById(R.id.tv_faverID);
                    TextView favorEntryID = mainLayout.findViewById(R.id.tv_faverEntryID);

                    if (v.getId() == R.id.tv_addfav) {// 点击收藏按钮，根据当前图标判断是否已经收藏
                        ImageView tv_addfav_img = ViewHolder.getView(v, R.id.tv_addfav_img);
                        // The current icon is read back through reflection from the ImageView
                        // field named mResource, which holds the id given to setImageResource. If
                        // the field is absent or can't be read, imgid stays 0 and the ware is
                        // treated as not favorited.
                        Field[] fields = tv_addfav_img.getClass().getDeclaredFields();// 获取tv_addfav_img类所有属性
                        int imgid=0;
                        for(Field f : fields){// 遍历所有属性
                            String name = f.getName(); //获取属性的名字
                            if(name.equals("mResource")) {//图片资源id的属性名
                                f.setAccessible(true); // 设置些属性是可以访问的
                                try {
                                    imgid = f.getInt(tv_addfav_img);//得到此属性的值
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // getView sets proonfavorite only for rows with a real favorID and
                        // favorEntryID, so this icon means the ware is already a favorite and the
                        // click removes it.
                        if (imgid == R.drawable.proonfavorite){
                            System.out.println("已经收藏了，需要删除");
                            activity.delFav(favorID.getText().toString(), favorEntryID.getText().toString());
                        }else {
                            System.out.println("没收藏，需要添加");
                            activity.addFavorite(wareName.getText().toString(),
                                    str.substring(0, str.indexOf("|")),
                                    warePrice.getText().toString(), "1",
                                    tv_code.getText().toString(),
                                    tv_id.getText().toString());
                        }
                    } else {// 表示添加购物车
                        ImageView tv_addcart_img = ViewHolder.getView(v, R.id.tv_addcart_img);
                        // The cart gets the quantity "1" and the clicked button's image view.
                        // tv_code is not sent, unlike in addFavorite.
                        activity.addCart(0, tv_addcart_img);
                        activity.addOfflineCart(wareName.getText().toString(), str.substring(0, str
                                        .indexOf("|")), warePrice.getText().toString(),
                                "1", tv_id.getText().toString());
                    }
                    break;
            }
        }
    };

    /**
     * 适配器重构
     */
    @Override
    public View getView(final int arg0, View convertView, ViewGroup parent) {
        // SimpleAdapter inflates or reuses the row and fills the mapped text fields; the steps
        // below only add images, visibility and listeners.
        View view = super.getView(arg0, convertView, parent);
        RelativeLayout tv_addfav = ViewHolder.getView(view, R.id.tv_addfav);
        ImageView picImg = ViewHolder.getView(view, R.id.wareImg);
        // 加载网路图片
        mFinalBitmap.display(picImg, (mdata.get(arg0).get("resQiniuPath").replace("\"", "")));
        tv_addfav.setOnClickListener(clickEvent);

        RelativeLayout tv_addcart = ViewHolder.getView(view, R.id.tv_addcart);
        tv_addcart.setOnClickListener(clickEvent);
        // The user type is read again from preferences each time a row is bound.
        userType = SprefsUtil.getData(mContext,"userType","").toString();
        // The match is on the whole stored text, brackets and quotes included; any other value
        // leaves both fields as the recycled view had them.
        if(userType != null && userType.equals("[\"customer\"]")){
            TextView txCode = ViewHolder.getView(view, R.id.tv_code);
            TextView txId = ViewHolder.getView(view, R.id.wareId);
            txId.setVisibility(View.GONE);
            txCode.setVisibility(View.GONE);
        }

        /**
         * 根据favorID和favorEntryID改变收藏按钮样式，任一为空或为noFavor时为未收藏
         */
        if (mdata.get(arg0).get("favorID") == null || mContext.getString(R.string.noFavor).equals(mdata.get(arg0).get("favorID"))
                || mdata.get(arg0).get("favorEntryID") == null || mContext.getString(R.string.noFavor).equals(mdata.get(arg0).get("favorEntryID"))){
            // Both branches set the icon because a reused row still shows the previous row's icon.
            // A missing value, or one equal to R.string.noFavor, in either favorite field counts
            // as not favorited.
            ImageView tv_addfav_img = ViewHolder.getView(view, R.id.tv_addfav_img);
            tv_addfav_img.setImageResource(R.drawable.productfavorite);
        }else {
            ImageView tv_addfav_img = ViewHolder.getView(view, R.id.tv_addfav_img);
            tv_addfav_img.setImageResource(R.drawable.proonfavorite);
        }
        return view;
    }

    public static class ViewHolder {
        public ImageView itemimg;
        public TextView itemtxt;
        /**
         * The first lookup of an id runs findViewById and stores the result, even null, in the
         * SparseArray tag. Later calls on the same view return the cached child. A tag of any
         * other type would fail the cast.
         */
        public static <T extends View> T getView(View convertView, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                convertView.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = convertView.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
