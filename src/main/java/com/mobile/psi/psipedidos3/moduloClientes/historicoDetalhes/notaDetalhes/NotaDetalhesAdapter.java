/*
 * Shows a document's products as read-only cards. It keeps the caller's list and inflates
 * lista_nota_detalhes for each holder. It alternates card colours by position parity and copies
 * five text fields of each ClientesPOJO into five TextViews. Unlike the history adapter, it
 * registers no click listener.
 */
package com.mobile.psi.psipedidos3.moduloClientes.historicoDetalhes.notaDetalhes;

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

public class NotaDetalhesAdapter extends RecyclerView.Adapter<NotaDetalhesAdapter.ViewHolder> {
    private final List<ClientesPOJO> CLASSE;
    private final Context context;

    public NotaDetalhesAdapter(List<ClientesPOJO> selecaoPOJOS, Context context) {
        this.CLASSE = selecaoPOJOS;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_nota_detalhes, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Parity comes from getAbsoluteAdapterPosition: row 3 is odd and gets azulFundoCentral,
        // and row 4 gets cinzaBotaoSistema. Both branches set a colour, so a recycled card never
        // keeps its earlier colour.
        if ((holder.getAbsoluteAdapterPosition() % 2) == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        // The position indexes the same list that the activity filled, and getItemCount bounds it
        // by that list's size.
        ClientesPOJO classeSELECT = CLASSE.get(position);
        holder.campo1.setText(classeSELECT.getmCampo1());
        holder.campo2.setText(classeSELECT.getmCampo2());
        holder.campo3.setText(classeSELECT.getmCampo3());
        holder.campo4.setText(classeSELECT.getmCampo4());
        holder.campo5.setText(classeSELECT.getmCampo5());
    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    /**
     * Holds the card and its five TextViews, looked up once per inflated view rather than on every
     * bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder { //classe de armazenamento do viewholer
        private final CardView cardView;
        TextView campo1, campo2, campo3, campo4, campo5;

        ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardviewNotaDetalhes);
            campo1 = itemView.findViewById(R.id.itemListaNotaDetalhes_Estruturado);
            campo2 = itemView.findViewById(R.id.itemListaNotaDetalhes_Codigo);
            campo3 = itemView.findViewById(R.id.itemListaNotaDetalhes_Produto);
            campo4 = itemView.findViewById(R.id.itemListaNotaDetalhes_Quantidade);
            campo5 = itemView.findViewById(R.id.itemListaNotaDetalhes_Valor);
        }

    }
}
