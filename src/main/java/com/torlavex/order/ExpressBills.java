/*
 * Lists the express bills passed as a serialized list in the "expressBills" extra. Each row shows
 * company, barcode, shortened destination, weight and fee. Row views are inflated once and reused
 * through a tagged ViewHolder filled by annotation injection.
 */
package com.torlavex.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavex.base.BaseActivity;
import com.torlavex.courier.R;
import com.torlavex.model.ExpressBill;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.List;

public class ExpressBills extends BaseActivity {
    private ListView search_result_lv;
    private List<ExpressBill> expressBills;
    private PaymentDetailsAdapter adapter;
    /**
     * At least one integer digit and exactly two decimals: 5 becomes "5.00" and 0.5 becomes
     * "0.50".
     */
    private DecimalFormat format = new DecimalFormat("#0.00");

    @Override
    public void initData() {
        expressBills = (List<ExpressBill>) getIntent().getSerializableExtra("expressBills");
        adapter = new PaymentDetailsAdapter();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_expressbill_details);
        search_result_lv = (ListView) findViewById(R.id.search_result_lv);
    }

    @Override
    public void fillView() {
        head_title_tv.setText("快递单");
        head_left_tv.setVisibility(View.VISIBLE);
        search_result_lv.setAdapter(adapter);

    }

    class PaymentDetailsAdapter extends BaseAdapter {
        int selection = -1;

        public int getSelection() {
            return selection;
        }

        /**
         * Stores the index and redraws all rows.
         */
        public void setSelection(int selection) {
            this.selection = selection;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return expressBills.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // New rows are inflated and injected once and keep their holder in the tag; recycled
            // rows reuse it.
            if (view == null) {
                view = View.inflate(mContext, R.layout.view_expressbill_details_item,
                        null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.setPosition(i);
            ExpressBill expressBill = expressBills.get(i);
            holder.company_tv.setText(expressBill.getCompanyShortName());
            holder.number_tv.setText(expressBill.getBarCode());
            String areaFullName = expressBill.getAreaFullName();
            // If the first slash is past index 0, it is removed and the text is cut at the next
            // slash: "P/C/D" becomes "PC/D", then "PC"; "P/C" becomes "PC". With no slash, or one
            // at index 0, the full name is shown.
            int slashIndex = areaFullName.indexOf("/");
            if (slashIndex > 0) {
                areaFullName = areaFullName.replaceFirst("/", "");
                slashIndex = areaFullName.indexOf("/");
                if (slashIndex > 0) {
                    holder.dest_tv.setText(areaFullName.substring(0, slashIndex));
                } else {
                    holder.dest_tv.setText(areaFullName);
                }
            } else {
                holder.dest_tv.setText(expressBill.getAreaFullName());
            }
            holder.weight_tv.setText("" + expressBill.getWeight());
            // The fee is prefixed with the currency string resource.
            holder.prive_tv.setText(getResources().getString(R.string.costRMB) + format.format(expressBill.getFree()));

            return view;
        }
    }

    /**
     * ViewUtils.inject fills the annotated fields from the row view by id; position is reset on
     * each getView.
     */
    class ViewHolder {
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @ViewInject(R.id.expressbill_item_company_tv)
        private TextView company_tv;
        @ViewInject(R.id.expressbill_item_number_tv)
        private TextView number_tv;
        @ViewInject(R.id.expressbill_item_dest_tv)
        private TextView dest_tv;
        @ViewInject(R.id.expressbill_item_weight_tv)
        private TextView weight_tv;
        @ViewInject(R.id.expressbill_item_prive_tv)
        private TextView prive_tv;
    }

}
