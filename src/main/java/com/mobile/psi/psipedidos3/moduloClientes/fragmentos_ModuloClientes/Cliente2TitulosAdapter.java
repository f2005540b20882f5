/*
 * Binds client entries into card rows of a RecyclerView, striping cards by position and putting
 * the four campo values into four text fields. Tapping a card reports the view and its position at
 * click time to the listener the caller supplies.
 */
package com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.util.List;

public class Cliente2TitulosAdapter extends RecyclerView.Adapter<Cliente2TitulosAdapter.ViewHolder> {

	private final List<ClientesPOJO> CLASSE;
	private final Context context;
	private final MyAdapterListener onClickListener;

	public Cliente2TitulosAdapter(List<ClientesPOJO> clientesPOJOs, Context context, MyAdapterListener listener) {
		this.CLASSE = clientesPOJOs;
		this.context = context;
		this.onClickListener = listener;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_titulos, viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		// Holders are reused, so the stripe is set on every bind: even positions get one colour,
		// odd positions the other.
		if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
			holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
		} else {
			holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
		}

		// The getters map in order onto the four TextViews looked up in the ViewHolder.
		ClientesPOJO classeSELECT = CLASSE.get(position);
		holder.campo1.setText(classeSELECT.getmCampo1());
		holder.campo2.setText(classeSELECT.getmCampo2());
		holder.campo3.setText(classeSELECT.getmCampo3());
		holder.campo4.setText(classeSELECT.getmCampo4());
	}

	@Override
	public int getItemCount() {
		return CLASSE.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView campo1, campo2, campo3, campo4;
		private final CardView cardView;

		ViewHolder(View itemView) {
			super(itemView);

			cardView = itemView.findViewById(R.id.itemTitulosCardview);
			campo1 = itemView.findViewById(R.id.listaTITULOS_DataCorreta);
			campo2 = itemView.findViewById(R.id.listaTITULOS_Data);
			campo3 = itemView.findViewById(R.id.listaTITULOS_ValorAberto);
			campo4 = itemView.findViewById(R.id.listaTITULOS_ValorAtraso);

			cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read when the click happens. It is NO_POSITION (-1) if the
					// holder is no longer attached to the adapter's data.
					onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
				}
			});
		}
	}

	/**
	 * The host implements this to handle card taps with the tapped view and its adapter position.
	 */
	public interface MyAdapterListener {
		abstract void cliqueCardview(View v, int position);
	}
}
