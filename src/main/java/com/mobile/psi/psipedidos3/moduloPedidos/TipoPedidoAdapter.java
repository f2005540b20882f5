/*
 * Binds PedidosPOJO rows into cards that show field 1 and field 2 with a background colour
 * alternating by position. Card taps are forwarded with the row's adapter position to a
 * MyAdapterListener supplied by the caller.
 */
package com.mobile.psi.psipedidos3.moduloPedidos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;

import java.util.List;

public class TipoPedidoAdapter extends RecyclerView.Adapter<TipoPedidoAdapter.ViewHolderTipo> {
    private final Context context;
    /**
     * The caller's own list, not a copy; changes show only after the caller notifies the adapter.
     */
    private final List<PedidosPOJO> CLASSE;
    private final MyAdapterListener onClickListener;

    public TipoPedidoAdapter(List<PedidosPOJO> pedidosPOJOS, Context context, MyAdapterListener listener) {
        this.CLASSE = pedidosPOJOS;
        this.context = context;
        this.onClickListener = listener;
    }

    @Override
    public ViewHolderTipo onCreateViewHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_tipo_pedido,parent,false);
        return new ViewHolderTipo(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderTipo holder,int position) {
        // Even positions use cinzaBotaoSistema and odd ones azulFundoCentral, so rows 0 and 2
        // share one colour and rows 1 and 3 the other.
        int pos=holder.getAbsoluteAdapterPosition();
        if(pos%2 == 0){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }
        PedidosPOJO classeSELECT = CLASSE.get(position);
        holder.campo1.setText(classeSELECT.getmCampo1());
        holder.campo2.setText(classeSELECT.getmCampo2());
    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    class ViewHolderTipo extends RecyclerView.ViewHolder{
        private final CardView cardView;
        TextView campo1;
        TextView campo2;

        public ViewHolderTipo(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardviewTipoPedido);
            campo1 = itemView.findViewById(R.id.listaTipoPedido_Controlee);
            campo2 = itemView.findViewById(R.id.listaTipoPedido_Nome);
            // Set once per holder; the position is read at click time, so a recycled holder
            // reports its current row, and it can be NO_POSITION (-1) while the layout is
            // changing.
            cardView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onClickListener.cliqueCardview(v,getAbsoluteAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by the caller to react to a tapped row given its view and adapter position.
     */
    public interface MyAdapterListener {
        void cliqueCardview(View view, int position);
    }
}
