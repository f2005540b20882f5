/*
 * Shows a list of PecaPOJO items as cards in alternating colors and fills five text fields per
 * row. The list is held by reference, so the owner changes it and notifies the adapter itself.
 * Each holder wires its remove text view to the listener given at construction and reports the
 * holder's current position.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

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

import java.util.List;

public class GerenciaPecasAdapter extends RecyclerView.Adapter<GerenciaPecasAdapter.ViewHolderGP> {

    private final Context context;
    private final List<PecaPOJO> LISTA;
    private final MyAdapterListenerGerencia onClickListener;

    public GerenciaPecasAdapter(Context context, List<PecaPOJO> pecaPOJOS, MyAdapterListenerGerencia onClickListener) {

        this.context = context;
        this.LISTA = pecaPOJOS;
        this.onClickListener = onClickListener;

    }

    class ViewHolderGP extends RecyclerView.ViewHolder{

        private final CardView cardView;
        TextView pcControle, pcSequencia, pcNome, pcCliente, pcEntrada, pcRemove;

        public ViewHolderGP(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardviewGerenciaPecas);
            pcControle = itemView.findViewById(R.id.listaPecas_Controle);
            pcSequencia = itemView.findViewById(R.id.listaPecas_Sequencia);
            pcNome = itemView.findViewById(R.id.listaPecas_Nome);
            pcCliente = itemView.findViewById(R.id.listaPecas_Cliente);
            pcEntrada = itemView.findViewById(R.id.listaPecas_DataEntrada);
            pcRemove = itemView.findViewById(R.id.listaPecas_removePeca);

            pcRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read when the tap happens rather than captured at bind, so
                    // it follows items that moved after the holder was bound.
                    onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
                }
            });
        }

    }

    @NonNull
    @Override
    public ViewHolderGP onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_pecas, parent, false);
        return new ViewHolderGP(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderGP holder, int position) {

        // Even positions get cinzaBotaoSistema and odd ones get azulFundoCentral, so rows 0, 1 and
        // 2 come out cinzaBotaoSistema, azulFundoCentral, cinzaBotaoSistema. Both branches set a
        // color, so a reused card never keeps the previous row's color.
        if(holder.getAbsoluteAdapterPosition() % 2 == 0){

            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));

        }else{

            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));

        }

        // The status, barcode and message values of PecaPOJO are not shown in the row.
        PecaPOJO pecaAtual = LISTA.get(position);

        holder.pcControle.setText(pecaAtual.getmControleReq());
        holder.pcSequencia.setText(pecaAtual.getmSequenciaReq());
        holder.pcNome.setText(pecaAtual.getmDescricaoPrd());
        holder.pcCliente.setText(pecaAtual.getmNomeCliente());
        holder.pcEntrada.setText(pecaAtual.getmDataEntrada());

    }

    @Override
    public int getItemCount() {
        return LISTA.size();
    }

    /**
     * Receives the tapped view and the adapter position. The owner looks up the item in its own
     * list by that position.
     */
    public interface MyAdapterListenerGerencia {
        void cliqueCardview(View v, int position);
    }
}
