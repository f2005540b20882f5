/*
 * Shows a list of PedidosPOJO rows as cards inflated from lista_combinacao_externa, one card per
 * list element. Binding fills seven text views from mCampo1 to mCampo7 in order, alternates the
 * card colour between two resources by adapter position, and hides any of the three combination
 * rows whose text is empty. The adapter keeps the list object it was given, so the item count and
 * bound data follow that list as it stands at each bind.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.content.Context;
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
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;

import java.util.List;

public class AlertCombinacaoExternaAdapter extends RecyclerView.Adapter<AlertCombinacaoExternaAdapter.ViewHolderComb> {

    private final Context context;
    /**
     * Same list object the caller passed in; getItemCount and onBindViewHolder both read it, so
     * its size must match what RecyclerView was last told.
     */
    private final List<PedidosPOJO> CLASSE;
    private final BancoDeFuncoes bf = new BancoDeFuncoes();

    public AlertCombinacaoExternaAdapter(List<PedidosPOJO> pedidosPOJOS, Context context) {
        this.CLASSE = pedidosPOJOS;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolderComb onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_combinacao_externa, parent, false);
        return new ViewHolderComb(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderComb holder, int position) {

        //define cor do background
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        // mCampo1 goes to empresa, mCampo2 to mCampo4 to the three combination views, then mCampo5
        // to estoque, mCampo6 to saldo and mCampo7 to requisicao.
        PedidosPOJO classeSELECT = CLASSE.get(position);
        holder.empresa.setText(classeSELECT.getmCampo1());
        holder.combinacao01.setText(classeSELECT.getmCampo2());
        holder.combinacao02.setText(classeSELECT.getmCampo3());
        holder.combinacao03.setText(classeSELECT.getmCampo4());
        holder.estoque.setText(classeSELECT.getmCampo5());
        holder.saldo.setText(classeSELECT.getmCampo6());
        holder.requisicao.setText(classeSELECT.getmCampo7());

        //remove os campos que estiverem sem preenchimento
        if(classeSELECT.getmCampo2().equals("")){
            holder.linearCombinacao01.setVisibility(View.GONE);
        }else{
            holder.linearCombinacao01.setVisibility(View.VISIBLE);
        }
        if(classeSELECT.getmCampo3().equals("")){
            holder.linearCombinacao02.setVisibility(View.GONE);
        }else{
            holder.linearCombinacao02.setVisibility(View.VISIBLE);
        }
        if(classeSELECT.getmCampo4().equals("")){
            holder.linearCombinacao03.setVisibility(View.GONE);
        }else{
            holder.linearCombinacao03.setVisibility(View.VISIBLE);
        }    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    //===========================================================
    class ViewHolderComb extends RecyclerView.ViewHolder {

        //===========================================================
        private final CardView cardView;
        /**
         * Looked up once in the holder's constructor and reused on every bind of this holder.
         */
        TextView empresa, combinacao01, combinacao02, combinacao03,
                estoque, saldo, requisicao;

        LinearLayout linearCombinacao01, linearCombinacao02, linearCombinacao03;

        //===========================================================
        public ViewHolderComb(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardviewCombinacaoExterna);
            empresa = itemView.findViewById(R.id.listaCombExt_Empresa);
            combinacao01 = itemView.findViewById(R.id.listaCombExt_Combinacao01);
            combinacao02 = itemView.findViewById(R.id.listaCombExt_Combinacao02);
            combinacao03 = itemView.findViewById(R.id.listaCombExt_Combinacao03);
            estoque = itemView.findViewById(R.id.listaCombExt_Estoque);
            saldo = itemView.findViewById(R.id.listaCombExt_Saldo);
            requisicao = itemView.findViewById(R.id.listaCombExt_Requisicao);

            linearCombinacao01 = itemView.findViewById(R.id.listaCombExt_LinearCombinacao01);
            linearCombinacao02 = itemView.findViewById(R.id.listaCombExt_LinearCombinacao02);
            linearCombinacao03 = itemView.findViewById(R.id.listaCombExt_LinearCombinacao03);

        }
   //===========================================================
    }
}
