/*
 * Lists CombinacaoPOJO items as cards inflated from lista_combinacaov2_primeira, showing product
 * control, combination control, reference and description. Card colour alternates by adapter
 * position between two colour resources. A tap on a card passes the view and the holder's current
 * adapter position to the listener, which can use it to index the same list. The adapter keeps the
 * list object it was given and reads its size and elements at each call.
 */
package com.mobile.psi.psipedidos3.selecao;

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

public class PrimeiroAdapter extends RecyclerView.Adapter<PrimeiroAdapter.ViewHolderPrimeiro> {


    private final Context context;
    /**
     * List given by the caller; tapped positions refer to indexes in this list.
     */
    private final List<CombinacaoPOJO> CMB;
    private final MyAdapterListener onClickListener;

    public interface MyAdapterListener {
        void cliqueCardview(View v, int posicao);
    }

    public PrimeiroAdapter(Context context, List<CombinacaoPOJO> combinacaoPOJOS, MyAdapterListener listener) {
        this.context = context;
        this.CMB = combinacaoPOJOS;
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolderPrimeiro onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_combinacaov2_primeira, parent, false);
        return new ViewHolderPrimeiro(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderPrimeiro holder, int position) {

        //define cor do background
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        //define dados em campos
        CombinacaoPOJO cmbAtual = CMB.get(position);
        // The four fields shown are read straight from the POJO as text, with nothing hidden when
        // a value is empty.
        holder.controle.setText(cmbAtual.getmControleProduto());
        holder.sqCombinacao.setText(cmbAtual.getmControleCombinacao());
        holder.referencia.setText(cmbAtual.getmReferencia());
        holder.descricao.setText(cmbAtual.getmDescricao());
    }

    @Override
    public int getItemCount() {
        return CMB.size();
    }

    //===========================================================
    class ViewHolderPrimeiro extends RecyclerView.ViewHolder {

        //===========================================================
        private final CardView cardView;
        TextView controle, sqCombinacao, referencia, descricao;

        //===========================================================
        public ViewHolderPrimeiro(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.itemCombinacaov2Primeira);
            controle = itemView.findViewById(R.id.combinacaov2Pri_controleProduto);
            sqCombinacao = itemView.findViewById(R.id.combinacaov2Pri_sqcombinacao);
            referencia = itemView.findViewById(R.id.combinacaov2Pri_referencia);
            descricao = itemView.findViewById(R.id.combinacaov2Pri_descricao);

            //===========================================================
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
                }
            });
        }
    }
}
