/*
 * Binds the month's document rows to cards in a RecyclerView and reports card taps back to the
 * activity. It keeps the caller's list by reference and inflates lista_historico_detalhes for each
 * holder. It alternates card colours by position parity and copies six fields of each ClientesPOJO
 * into six TextViews. Taps go through MyAdapterListener, carrying the holder's position at the
 * moment of the click.
 */
package com.mobile.psi.psipedidos3.moduloClientes.historicoDetalhes;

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

public class HistoricoDetalhesAdapterv2 extends RecyclerView.Adapter<HistoricoDetalhesAdapterv2.ViewHolderHis> {
    /**
     * The same list object that the activity fills and reads on click; the adapter only reads from
     * it.
     */
    private final List<ClientesPOJO> CLASSE;
    private final HistoricoDetalhesAdapterv2.MyAdapterListener onClickListener;
    private final Context context;


    public HistoricoDetalhesAdapterv2(List<ClientesPOJO> selecaoPOJOS, Context context, HistoricoDetalhesAdapterv2.MyAdapterListener listener) {
        this.CLASSE = selecaoPOJOS;
        this.context = context;
        onClickListener = listener;
    }

    @NonNull
    @Override
    public HistoricoDetalhesAdapterv2.ViewHolderHis onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_historico_detalhes, viewGroup, false);
        return new HistoricoDetalhesAdapterv2.ViewHolderHis(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoricoDetalhesAdapterv2.ViewHolderHis holder, int position) {
        // Even positions get cinzaBotaoSistema and odd ones azulFundoCentral, so rows 0 and 2
        // share a colour and row 1 differs. Both branches set a colour, so a recycled card never
        // keeps the colour of its previous row.
        if ((holder.getAdapterPosition() % 2) == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        // Each TextView receives the getter with the same number, from campo1 through campo6.
        ClientesPOJO classeSELECT = CLASSE.get(position);
        holder.campo1.setText(classeSELECT.getmCampo1());
        holder.campo2.setText(classeSELECT.getmCampo2());
        holder.campo3.setText(classeSELECT.getmCampo3());
        holder.campo4.setText(classeSELECT.getmCampo4());
        holder.campo5.setText(classeSELECT.getmCampo5());
        holder.campo6.setText(classeSELECT.getmCampo6());
    }

    @Override
    public int getItemCount() {
        // Reads the size on each call, so rows added to the shared list count once the adapter is
        // notified.
        return CLASSE.size();
    }


    /**
     * Implemented by the activity to react to a tapped card. The position is the row's index in
     * the shared list.
     */
    public interface MyAdapterListener {
        void cliqueCardview(View v, int position);
    }

    class ViewHolderHis extends RecyclerView.ViewHolder { //classe de armazenamento do viewholer
        private final CardView cardView;
        TextView campo1, campo2, campo3, campo4, campo5, campo6;

        ViewHolderHis(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardviewHistoricoDetalhes);
            campo1 = itemView.findViewById(R.id.itemlistaHistoricoDesc_Nota);
            campo2 = itemView.findViewById(R.id.itemlistaHistoricoDesc_Data);
            campo3 = itemView.findViewById(R.id.itemlistaHistoricoDesc_OperacaoDesc);
            campo4 = itemView.findViewById(R.id.itemlistaHistoricoDesc_Total);
            campo5 = itemView.findViewById(R.id.itemlistaHistoricoDesc_NotaControle);
            campo6 = itemView.findViewById(R.id.itemlistaHistoricoDesc_EmpresaControle);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time, so it follows
                    // the row if the row has moved.
                    onClickListener.cliqueCardview(v, getAdapterPosition());
                }
            });
        }

    }

}
