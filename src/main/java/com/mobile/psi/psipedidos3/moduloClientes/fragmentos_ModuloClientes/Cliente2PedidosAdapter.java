/*
 * Binds a list of order records into card rows of a RecyclerView, striping cards by position and
 * turning open orders red. Each row shows code, date, client, type, total and weight. The weight
 * block is hidden when the holder is built if the weight flag is false, and an export marker
 * appears when the parameters string starts with 'N'. Tapping the card passes the holder's
 * position to the caller's listener, while tapping the pdf text saves the order code and type
 * through DbHelper and then opens ProdutosPedido.
 */
package com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.moduloConsultas.PedidosRealizadosPOJO;
import com.mobile.psi.psipedidos3.moduloConsultas.ProdutosPedido;

import java.util.List;

public class Cliente2PedidosAdapter extends RecyclerView.Adapter<Cliente2PedidosAdapter.ViewHolder> {

	private final List<PedidosRealizadosPOJO> CLASSE;
	private final Context context;
	private final boolean temPeso;
	private final MyAdapterListenerPedidos onClickListener;

	public Cliente2PedidosAdapter(List<PedidosRealizadosPOJO> pedidosRealizadosPOJOS, Context context, boolean temPESO, MyAdapterListenerPedidos listener) {
		this.CLASSE = pedidosRealizadosPOJOS;
		this.context = context;
		this.temPeso = temPESO;
		this.onClickListener = listener;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_pedidos, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

		// Holders are recycled, so the colour is set on every bind: rows 0, 2, 4 get one colour
		// and 1, 3, 5 the other. This must run before the open-order check below so that red can
		// override the stripe.
		if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
			holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
		} else {
			holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
		}

		PedidosRealizadosPOJO classeSELECT = CLASSE.get(position);

		// The fragment's loader sets "NAO" when the order has no closing date.
		if (classeSELECT.getmDataFechamento().equals("NAO")) {
			holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vermelhoFundoInicial));
		}

		holder.codigo.setText(classeSELECT.getmCodigo());
		holder.data.setText(classeSELECT.getmData());
		holder.cliente.setText(classeSELECT.getmCliente());
		holder.tipo.setText(classeSELECT.getmTipo());
		holder.valor.setText(classeSELECT.getmValorTotal());
		holder.peso.setText(classeSELECT.getmPeso());

		// The marker is reset to GONE first because a recycled holder may still be VISIBLE from an
		// earlier row.
		holder.parametroExportacao.setVisibility(View.GONE);

		// The zero padding keeps charAt(0) valid for an empty string: "" becomes all zeros, so its
		// first character is '0' and not 'N'. A null value concatenates to "null...", which starts
		// with lowercase 'n'.
		if ((classeSELECT.getmParametros() + "00000000000000").charAt(0) == 'N') {
			holder.parametroExportacao.setVisibility(View.VISIBLE);
		}

		holder.pdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DbHelper mydb = DbHelper.getInstance(context);

				// These are the same keys the fragment's card click writes. They are saved before
				// the activity starts.
				mydb.salvaValor(context.getString(R.string.PedidoControle), classeSELECT.getmCodigo().trim());
				mydb.salvaValor(context.getString(R.string.TipoDescricao), classeSELECT.getmTipo().trim());

				Intent i = new Intent(context, ProdutosPedido.class);
				context.startActivity(i);

			}
		});
	}

	@Override
	public int getItemCount() {
		return CLASSE.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView codigo, data, cliente, tipo, peso, valor, parametroExportacao, pdf;
		LinearLayout pesoPedido;
		private final CardView cardView;

		ViewHolder(View itemView) {
			super(itemView);

			cardView = itemView.findViewById(R.id.itemPedidosCardview);
			codigo = itemView.findViewById(R.id.itemPedi_Codigo);
			data = itemView.findViewById(R.id.itemPedi_Data);
			cliente = itemView.findViewById(R.id.itemPedi_Cliente);
			tipo = itemView.findViewById(R.id.itemPedi_Tipo);
			pesoPedido = itemView.findViewById(R.id.linearLayoutPesoPedido_itemPedi);
			peso = itemView.findViewById(R.id.itemPedi_Peso);
			valor = itemView.findViewById(R.id.itemPedi_ValorTotal);
			parametroExportacao = itemView.findViewById(R.id.itemPedi_ParametroExportacao);
			pdf = itemView.findViewById(R.id.itemPedi_Pdf);

			// temPeso comes from the outer adapter and is fixed at construction, so the weight
			// layout is hidden once per holder and never shown again.
			if (!temPeso) {
				pesoPedido.setVisibility(View.GONE);
			}

			cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time, so it reflects rows inserted since
					// binding. RecyclerView returns NO_POSITION (-1) if the holder is no longer
					// attached to the adapter's data.
					onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
				}
			});
		}
	}

	/**
	 * The host implements this to react to card taps. It receives the tapped view and its adapter
	 * position.
	 */
	public interface MyAdapterListenerPedidos {
		abstract void cliqueCardview(View v, int position);
	}
}
