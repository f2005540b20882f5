/*
 * Binds each ListaFlexPOJO to a card. It alternates the card colours, shows a marker for either an
 * open order or a document depending on the "X" prefix, reformats the date and renders the product
 * HTML. The list is held by reference as passed in.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;

import java.util.List;

public class ListaFlexAdapter extends RecyclerView.Adapter<ListaFlexAdapter.ViewHolderFLEX>  {
    private final List<ListaFlexPOJO> LISTAFLEX;
    private final Context context;

    public ListaFlexAdapter(List<ListaFlexPOJO> listaFlexPOJOS, Context context){
        this.LISTAFLEX = listaFlexPOJOS;
        this.context = context;
    }

    class ViewHolderFLEX extends RecyclerView.ViewHolder{

        private final CardView cardView;
        TextView ePedido, eDocumento, controleRequisicao, data, clienteControle, clienteDescricao ;
        TextView produtos;

        public ViewHolderFLEX(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.listaFlexCardview);

            ePedido = itemView.findViewById(R.id.listaFlex_PedidoNaoEnviado);
            eDocumento = itemView.findViewById(R.id.listaFlex_Documento);
            controleRequisicao = itemView.findViewById(R.id.listaFlex_ControleRequisicao);
            data = itemView.findViewById(R.id.listaFlex_Data);
            clienteControle = itemView.findViewById(R.id.listaFlex_ControleCliente);
            clienteDescricao = itemView.findViewById(R.id.listaFlex_Cliente);

            produtos = itemView.findViewById(R.id.listaFlex_Produtos);
        }
    }

    @Override
    public ViewHolderFLEX onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_flex, parent, false);
        return new ViewHolderFLEX(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolderFLEX holder, int position) {

        // Even positions get the grey background and odd positions the blue one, so neighbouring
        // cards stand out from each other.
        if(holder.getAbsoluteAdapterPosition() % 2 == 0){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        ListaFlexPOJO lis = LISTAFLEX.get(position);
        String controle = lis.getmRequisicaoCtr();
        // The "X" prefix added by ListaFlex marks open-order entries. These show the ePedido
        // label, and entries from requisicoes_flex show eDocumento instead.
        if (controle.startsWith("X")) {
            holder.ePedido.setVisibility(View.VISIBLE);
            holder.eDocumento.setVisibility(View.GONE);
        } else {
            holder.ePedido.setVisibility(View.GONE);
            holder.eDocumento.setVisibility(View.VISIBLE);
        }
        // replace removes every "X" in the value, not just the prefix, before the number is shown.
        holder.controleRequisicao.setText(controle.replace("X", ""));
        // converte yyyy-MM-dd para dd-MM-yyyy
        if (lis.getmData().length() == 10) {
            String ajeitaData = lis.getmData().substring(8, 10) + "-" + lis.getmData().substring(5, 7) + "-" + lis.getmData().substring(0, 4);
            holder.data.setText(ajeitaData);
        } else {
            holder.data.setText(lis.getmData());
        }
        holder.clienteControle.setText(lis.getmClienteCtr());
        holder.clienteDescricao.setText(lis.getmClienteDescricao());
        // The product text holds font, b and br tags built by montaHtml, so it is parsed as HTML
        // instead of being shown as plain text.
        holder.produtos.setText(Html.fromHtml(lis.getmProdutosRequisicao()));
    }

    @Override
    public int getItemCount() {
        return LISTAFLEX.size();
    }

}
