/*
 * Fills payment_list_item rows from PaymentInfoObj fields. For payments whose status is "0", it
 * shows a view_details area that opens TransactionActivity. The click handler passes the
 * transaction id, type, due date and bill amount as extras under IntentKey keys, so that activity
 * receives the values this row displayed.
 */
package com.belrania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrania.iebapp.TransactionActivity;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.manager.R;
import com.belrania.model.PaymentInfoObj;

import java.util.List;

public class PaymentListAdapter extends ArrayAdapter<PaymentInfoObj>
{
	private Context context;
	
	public PaymentListAdapter(Context context, int resource, List<PaymentInfoObj> objects)
	{
		super(context, resource, objects);
		this.context=context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView= ((Activity)getContext()).getLayoutInflater().inflate(R.layout.payment_list_item,parent,false);
		}

		TextView billNo = convertView.findViewById(R.id.billNo);
		TextView billYear = convertView.findViewById(R.id.billYear);
		TextView paymentDate = convertView.findViewById(R.id.paymentDate);
		TextView billType = convertView.findViewById(R.id.billType);
		TextView billAmount = convertView.findViewById(R.id.billAmount);
		TextView dueDate = convertView.findViewById(R.id.dueDate);
		TextView status = convertView.findViewById(R.id.status);
		RelativeLayout details=convertView.findViewById(R.id.view_details);

			final PaymentInfoObj currentPayment=getItem(position);

			billNo.setText(currentPayment.transactionId);
			billYear.setText(currentPayment.billYear);
			paymentDate.setText(currentPayment.paidDate);
			billType.setText(currentPayment.transactionType);
			billAmount.setText((currentPayment.billAmount));
			dueDate.setText((currentPayment.dueDate));
			status.setText(currentPayment.transactionStatusText);
		// Both branches set visibility because rows are recycled, and a reused row would otherwise
		// keep the previous payment's state. INVISIBLE, unlike GONE, still reserves the area's
		// space. transactionStatus must be non-null, or equals throws NullPointerException.
		if (currentPayment.transactionStatus.equals("0")) {
			details.setVisibility(View.VISIBLE);
		}else{
			details.setVisibility(View.INVISIBLE);
		}

		details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras come from the item captured when this row was bound, so they match
				// the payment shown at that moment.
				Intent intent=new Intent(context,TransactionActivity.class);
				intent.putExtra(IntentKey.TRANSACTION_ID.getKey(),currentPayment.transactionId);
				intent.putExtra(IntentKey.TRANSACTION_TYPE.getKey(),currentPayment.transactionType);
				intent.putExtra(IntentKey.DUE_DATE.getKey(),currentPayment.dueDate);
				intent.putExtra(IntentKey.TOTAL_AMOUNT.getKey(),currentPayment.billAmount);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
