/*
 * Shows a list of PedidosPOJO rows as cards with three text fields, alternating two background
 * colours and painting in a third colour the row whose first field equals the chosen value. A
 * click on a card is passed to the listener with that row's adapter position, so the caller can
 * find the row in the same list it handed in.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloPedidosInterno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;

import java.util.List;

public class AlertRecyclerviewAdapter extends RecyclerView.Adapter<AlertRecyclerviewAdapter.ViewHolderTipo> {
    /**
     * Kept by reference and read directly by onBindViewHolder and getItemCount, so the caller must
     * notify the adapter after changing this list.
     */
    private final List<PedidosPOJO> CLASSE;
    private final Context context;
    /**
     * Compared with each row's first field. An empty string turns the highlight off. It must not
     * be null, since equals is called on it.
     */
    private final String valorSelecionado;
    private final MyAdapterListener onClickListener;

    public interface MyAdapterListener {
        /**
         * The id passed here is the row's adapter position, not a value from the row itself.
         */
        public void cliqueCardview(View v, int id);
    }

    public AlertRecyclerviewAdapter(List<PedidosPOJO> CLASSE, Context context, String valorSelecionado, MyAdapterListener onClickListener){
        this.CLASSE= CLASSE;
        this.context=context;
        this.valorSelecionado=valorSelecionado;
        this.onClickListener=onClickListener;
    }

    @Override
    public AlertRecyclerviewAdapter.ViewHolderTipo onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_tipo_pedido, parent, false);
        return new ViewHolderTipo(v);
    }

    class ViewHolderTipo extends RecyclerView.ViewHolder{
        private final CardView cardView;
        TextView campo1, campo2, campo3;

        public ViewHolderTipo(final View itemView) {
            super(itemView);

            cardView=itemView.findViewById(R.id.cardviewTipoPedido);
            campo1=itemView.findViewById(R.id.listaTipoPedido_Controlee);
            campo2=itemView.findViewById(R.id.listaTipoPedido_Nome);
            campo3=itemView.findViewById(R.id.listaTipoPedido_Conjunto);

            // The listener is set once per holder, and the position is read at click time, so it
            // matches whatever row the recycled holder currently shows.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posicao = getAbsoluteAdapterPosition();
                    if (posicao == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onClickListener.cliqueCardview(v,posicao);
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(final AlertRecyclerviewAdapter.ViewHolderTipo holder, int position) {
        // Stripes by position: rows 0, 2, 4 get cinzaBotaoSistema and rows 1, 3 get
        // azulFundoCentral. Setting a colour on every bind also clears a highlight left on a
        // recycled card.
        if((holder.getAbsoluteAdapterPosition()%2)==0){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        PedidosPOJO classeSELECT= CLASSE.get(position);

        holder.campo1.setText(classeSELECT.getmCampo1());
        holder.campo2.setText(classeSELECT.getmCampo2());
        holder.campo3.setText(classeSELECT.getmCampo3());

        // Runs after the stripe, so a matching row ends up verdeClaro instead of its stripe
        // colour.
        if(!valorSelecionado.equals("")){
            if(classeSELECT.getmCampo1().equals(valorSelecionado)){
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.verdeClaro));
            }
        }
    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }
}
