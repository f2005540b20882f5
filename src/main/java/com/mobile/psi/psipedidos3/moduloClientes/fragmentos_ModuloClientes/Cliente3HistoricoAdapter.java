/*
 * Binds each ClientesPOJO row in a list owned by the caller to a lista_historico card. Cards
 * alternate between two background colours by position, and a tap on a card reports that card's
 * adapter position to the caller's listener. The list is used as given, so the owner adds rows and
 * calls the notify methods itself.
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

public class Cliente3HistoricoAdapter extends RecyclerView.Adapter<Cliente3HistoricoAdapter.ViewHolder>{

    private final Context context;
    /**
     * The caller's list reference; getItemCount and onBindViewHolder read it directly, so changes
     * show only after the caller notifies.
     */
    private final List<ClientesPOJO> CLASSE;
    private final MyAdapterListener onClickListener;

    public Cliente3HistoricoAdapter(List<ClientesPOJO> selecaoPOJOS, Context context, MyAdapterListener onClickListener) {
        this.CLASSE = selecaoPOJOS;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layoutInflater.inflate(R.layout.lista_historico,viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Even positions get the grey colour and odd ones get the blue colour; for example
        // position 0 is grey, 1 is blue and 2 is grey again.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        ClientesPOJO classeSELECT = CLASSE.get(position);

        // Fields one to four go, in order, to the correct-date, date, total and company text
        // views.
        holder.campo1.setText(classeSELECT.getmCampo1());
        holder.campo2.setText(classeSELECT.getmCampo2());
        holder.campo3.setText(classeSELECT.getmCampo3());
        holder.campo4.setText(classeSELECT.getmCampo4());

    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private final CardView cardView;
        TextView campo1;
        TextView campo2;
        TextView campo3;
        TextView campo4;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // All views are looked up once per holder, and the click listener is set here rather
            // than in each bind.
            cardView = itemView.findViewById(R.id.itemTitulosCardview);
            campo1 = itemView.findViewById(R.id.listaHistorico_DataCorreta);
            campo2 = itemView.findViewById(R.id.listaHistorico_Data);
            campo3 = itemView.findViewById(R.id.listaHistorico_Total);
            campo4 = itemView.findViewById(R.id.listaHistorico_Empresa);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position at the moment of the tap, which RecyclerView reports as
                    // NO_POSITION (-1) for a holder that is not bound to a current row.
                    onClickListener.cliqueCardview(v,getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The card count follows the list size at the time RecyclerView asks.
        return CLASSE.size();
    }

    /**
     * Implemented by the owning fragment to open a detail screen for the tapped row.
     */
    public interface MyAdapterListener {
        void cliqueCardview(View v, int position);
    }
}
