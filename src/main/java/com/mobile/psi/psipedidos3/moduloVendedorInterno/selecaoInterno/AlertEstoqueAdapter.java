/*
 * Shows a list of stock entries as cards, one row per PedidosPOJO. The caller's list is read by
 * position, and four of its fields are copied into the row's text views. Each card's background is
 * red or light green depending on the third field. A holder finds its card and text views once,
 * when the row layout is inflated, and every bind after that rewrites all of them.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.selecaoInterno;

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
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;

import java.util.List;

public class AlertEstoqueAdapter extends RecyclerView.Adapter<AlertEstoqueAdapter.ViewHolderEstoque> {

    /**
     * Kept as passed in, so changes the caller makes to this list show up only after the adapter
     * is notified; getItemCount reads its size, so it must not be null.
     */
    private final List<PedidosPOJO> CLASSE ;
    private final BancoDeFuncoes bf = new BancoDeFuncoes();
    private final Context context;

    public AlertEstoqueAdapter(List<PedidosPOJO> pedidosPOJOS, Context context) {
        this.CLASSE = pedidosPOJOS;
        this.context = context;
    }

    @Override
    public AlertEstoqueAdapter.ViewHolderEstoque onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_estoque_produtos, parent, false);
        return new AlertEstoqueAdapter.ViewHolderEstoque(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AlertEstoqueAdapter.ViewHolderEstoque holder,int position) {

        final PedidosPOJO classeSELECT = CLASSE.get(position);

        // valorMenorPSi compares the third field with "1"; when it returns true the card gets
        // vermelhoFundoInicial, otherwise verdeClaro, and both branches set a color so a recycled
        // card never keeps the previous item's color.
        if(bf.valorMenorPSi( classeSELECT.getmCampo3() ,"1")){

            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.vermelhoFundoInicial));
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.verdeClaro));
        }

        // Fields map in order to the control, name, stock and unit-type text views; all four are
        // set on every bind so no text from a recycled row survives.
        holder.campo1.setText(classeSELECT.getmCampo1());
        holder.campo2.setText(classeSELECT.getmCampo2());
        holder.campo3.setText(classeSELECT.getmCampo3());
        holder.campo4.setText(classeSELECT.getmCampo4());
    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolderEstoque extends RecyclerView.ViewHolder {
        private final CardView cardView;
        TextView campo1 ,campo2, campo3 , campo4;

        public ViewHolderEstoque(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardviewEstoqueProduto);
            campo1 = itemView.findViewById(R.id.listaEstoqueProduto_Controle);
            campo2 = itemView.findViewById(R.id.listaEstoqueProduto_Nome);
            campo3 = itemView.findViewById(R.id.listaEstoqueProduto_Estoque);
            campo4 = itemView.findViewById(R.id.listaEstoqueProduto_TipoUnidade);
        }
    }
}
