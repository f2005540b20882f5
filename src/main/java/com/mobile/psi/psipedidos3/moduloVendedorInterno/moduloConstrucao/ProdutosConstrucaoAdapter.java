/*
 * Binds PrdConPOJO rows to cards that show a product, its request and its current stage,
 * alternating the card color by position. Each bind writes all fifteen text fields and then picks
 * which stage views are visible from the row's stage control value. Taps on the whole card go to
 * the listener passed to the constructor, together with the holder's current position. The list is
 * held by reference and read on every bind and count, so the owner adds or removes items and
 * notifies the adapter.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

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

import java.util.List;

public class ProdutosConstrucaoAdapter extends RecyclerView.Adapter<ProdutosConstrucaoAdapter.ViewHolderPC> {

    private final Context context;
    private final List<PrdConPOJO> LISTA;
    private final MyAdapterListenerPrdCon onClickListener;

    public ProdutosConstrucaoAdapter(Context context, List<PrdConPOJO> prdConPOJO, MyAdapterListenerPrdCon onClickListener) {

        this.context = context;
        this.LISTA = prdConPOJO;
        this.onClickListener = onClickListener;

    }

    /**
     * Views are looked up once per inflated card. Only pdSemEtapa and layoutDetalhesEtapa change
     * visibility at bind time.
     */
    class ViewHolderPC extends RecyclerView.ViewHolder {

        private final CardView cardView;
        TextView pdControleReq, pdSequencia, pdControleProduto, pdNomeProduto, pdQuantidade, pdPesoProduto, pdVolumeProduto;
        TextView pdEtapaControle, pdEtapaDescricao, pdClbCtrEntrada, pdClbCtrSaida, pdClbNomeEntrada, pdClbNomeSaida, pdDataEntrada, pdDataSaida, pdSemEtapa;
        LinearLayout layoutDetalhesEtapa;

        public ViewHolderPC(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.produtoCon_Cardview);
            pdControleReq = itemView.findViewById(R.id.produtoCon_controleRequisicao);
            pdSequencia = itemView.findViewById(R.id.produtoCon_sequencia);
            pdControleProduto = itemView.findViewById(R.id.produtoCon_controleProduto);
            pdNomeProduto = itemView.findViewById(R.id.produtoCon_nomeProduto);
            pdQuantidade = itemView.findViewById(R.id.produtoCon_quantidade);
            pdPesoProduto = itemView.findViewById(R.id.produtoCon_peso);
            pdVolumeProduto = itemView.findViewById(R.id.produtoCon_volume);
            pdEtapaControle = itemView.findViewById(R.id.produtoCon_etapaControle);
            pdEtapaDescricao = itemView.findViewById(R.id.produtoCon_etapaDescricao);
            pdClbCtrEntrada = itemView.findViewById(R.id.produtoCon_colaboradorControleEntrada);
            pdClbCtrSaida = itemView.findViewById(R.id.produtoCon_colaboradorControleSaida);
            pdClbNomeEntrada = itemView.findViewById(R.id.produtoCon_colaboradorNomeEntrada);
            pdClbNomeSaida = itemView.findViewById(R.id.produtoCon_colaboradorNomeSaida);
            pdDataEntrada = itemView.findViewById(R.id.produtoCon_dataEntrada);
            pdDataSaida = itemView.findViewById(R.id.produtoCon_dataSaida);
            pdSemEtapa = itemView.findViewById(R.id.produtoCon_semEtapa);
            layoutDetalhesEtapa = itemView.findViewById(R.id.produtoCon_linearLayoutEtapa);

            // The listener is attached once per holder, not on every bind. It asks for the
            // position at tap time so it stays correct after the list shifts.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
                }
            });

        }
    }

    @NonNull
    @Override
    public ViewHolderPC onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_produtos_construcao, parent, false);

        return new ViewHolderPC(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderPC holder, int position) {

        // Uses the holder's absolute position, so rows 0, 1 and 2 get cinzaBotaoSistema,
        // azulFundoCentral, cinzaBotaoSistema. Both branches set a color because a recycled card
        // would otherwise keep its old one.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {

            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));

        } else {

            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));

        }

        // The text comes from the position argument, while the color above comes from the holder's
        // absolute position.
        PrdConPOJO prdAtual = LISTA.get(position);

        holder.pdControleReq.setText(prdAtual.getmControleRequisicao());
        holder.pdSequencia.setText(prdAtual.getmSequencia());
        holder.pdControleProduto.setText(prdAtual.getmControleProduto());
        holder.pdNomeProduto.setText(prdAtual.getmNomeProduto());
        holder.pdQuantidade.setText(prdAtual.getmQuantidade());
        holder.pdPesoProduto.setText(prdAtual.getmPesoProduto());
        holder.pdVolumeProduto.setText(prdAtual.getmVolumeProduto());
        holder.pdEtapaControle.setText(prdAtual.getmEtapaControle());
        holder.pdEtapaDescricao.setText(prdAtual.getmEtapaDescricao());
        holder.pdClbCtrEntrada.setText(prdAtual.getmClbControleEntrada());
        holder.pdClbCtrSaida.setText(prdAtual.getmClbControleSaida());
        holder.pdClbNomeEntrada.setText(prdAtual.getmClbNomeEntrada());
        holder.pdClbNomeSaida.setText(prdAtual.getmClbNomeSaida());
        holder.pdDataEntrada.setText(prdAtual.getmEtapaEntrada());
        holder.pdDataSaida.setText(prdAtual.getmEtapaSaida());

        // Resets to the default layout first, since a recycled holder may still have the
        // visibility left by an earlier SEM or TEM row.
        holder.pdSemEtapa.setVisibility(View.GONE);
        holder.layoutDetalhesEtapa.setVisibility(View.VISIBLE);

        // There are three outcomes. SEM shows the no-stage text and hides the details. TEM hides
        // the details and leaves the no-stage text hidden, so neither is shown. Any other value
        // keeps the details visible. Both checks call equals on the stage control value, so it
        // must not be null.
        if(prdAtual.getmEtapaControle().equals("SEM")) {
            holder.pdSemEtapa.setVisibility(View.VISIBLE);
            holder.layoutDetalhesEtapa.setVisibility(View.GONE);
        }

        if(prdAtual.getmEtapaControle().equals("TEM")) {
            holder.layoutDetalhesEtapa.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return LISTA.size();
    }

    /**
     * Reports the tapped card and its position. The owner uses that position to index its own
     * list.
     */
    public interface MyAdapterListenerPrdCon {

        void cliqueCardview(View v, int position);
    }
}
