/*
 * Binds title rows to cards in a RecyclerView, alternating the card colour between rows and
 * forwarding card taps to a listener supplied by the screen. onCreateViewHolder inflates one card
 * layout per holder, and onBindViewHolder fills its four text views from the ClientesPOJO at that
 * position. getItemCount follows the size of the list given to the constructor, which is stored by
 * reference rather than copied.
 */
package com.mobile.psi.psipedidos3.moduloClientes.titulosDetalhes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.util.List;

public class TitulosDetalhesAdapter extends RecyclerView.Adapter<TitulosDetalhesAdapter.ViewHolder>{

    /**
     * Held by reference, so changes the caller makes to this list appear after a notify call.
     */
    private final List<ClientesPOJO> CLASSE;
    private final Context context;
    private final MyAdapterListener onClickListener;

    /**
     * Callback for taps on a card; receives the tapped view and the holder's adapter position.
     */
    public interface MyAdapterListener{
        void cliqueCardview(View v, int position);
    }

    public TitulosDetalhesAdapter(List<ClientesPOJO> selecaoPOJOS, Context context, MyAdapterListener listener){
        this.CLASSE = selecaoPOJOS;
        this.context = context;
        this.onClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){

        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.lista_titulos_detalhes, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        // Even positions get cinzaBotaoSistema and odd ones azulFundoCentral, so rows 0, 2, 4
        // share one colour; the colour is set on every bind because holders are recycled.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        ClientesPOJO classeSELECT = CLASSE.get(position);
        holder.campo1.setText (classeSELECT.getmCampo1());
        holder.campo2.setText (classeSELECT.getmCampo2());
        holder.campo3.setText (classeSELECT.getmCampo3());
        holder.campo4.setText (classeSELECT.getmCampo4());
    }

    @Override
    public int getItemCount(){return CLASSE.size();}

    class ViewHolder extends RecyclerView.ViewHolder{
        private final CardView cardView;
        TextView campo1;//VENC
        TextView campo2;//NOTA
        TextView campo3;//SITUACAO
        TextView campo4;//VALOR



        ViewHolder(View itemView){
            super(itemView);
            cardView = itemView.findViewById(R.id.itemTitulosDetalhesCardview);
            campo1 = itemView.findViewById(R.id.itemTitulosDet_VencimentoDesc);
            campo2 = itemView.findViewById(R.id.itemTitulosDet_NotaDesc);
            campo3 = itemView.findViewById(R.id.itemTitulosDet_SituacaoDesc);
            campo4 = itemView.findViewById(R.id.itemTitulosDet_ValorDesc);


            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects the holder's current place;
                    // the listener given to the constructor is called without a null check.
                    onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
                }
            });
        }
    }

}
