/*
 * Shows each placed order as a card in a RecyclerView list, filling the card from a
 * PedidosRealizadosPOJO and tinting it by row parity and by whether the order is still open.
 * Constructor flags decide which parts appear: the weight and flex rows are hidden once per
 * ViewHolder, while the export toggle, discount badge and flex value are set on every bind.
 * Tapping the export toggle writes the new choice to DbHelper, updates the item's parameter string
 * in the shared list and then notifies the caller through cliqueEnviar. Card taps and long presses
 * are passed on with the row's position at the moment of the click.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.util.List;

public class PedidosRealizadosAdapter extends RecyclerView.Adapter<PedidosRealizadosAdapter.ViewHolder> {

    private final Context context;
    /**
     * Set again on each bind and used by the export toggle's click listener to store the new
     * choice.
     */
    private DbHelper mydb;
    private final boolean temPeso;
    private final boolean utilizaTesteDesconto;
    private final boolean temCalculoFlex;

    private final String exportarTrue = "Exportar";
    private final String exportarFalse = "Não Exportar";

    /**
     * One field shared by all rows: it holds the value last set by a bind or a toggle click, which
     * is what parametroExportacaoCorreto receives.
     */
    private boolean enviaExportacao;
    private boolean testesExportacao;
    /**
     * Kept by reference, so the parameter changes made by the toggle show up in the caller's list
     * items.
     */
    private final List<PedidosRealizadosPOJO> CLASSE;
    private final MyAdapterListenerPedidos onClickListener;
    private final MyAdapterListenerPedidosOnlong onLongClickListener;
    private final MyAdapterEnviar onEnviarListener;

    //region Interfaces
    public interface MyAdapterListenerPedidos{
        void cliqueCardview(View v, int position);
    }

    public interface MyAdapterListenerPedidosOnlong {
        void cliqueCardviewLong(View v, int position);
    }

    public interface MyAdapterEnviar {
        void cliqueEnviar();
    }

    //endregion

    public PedidosRealizadosAdapter(List<PedidosRealizadosPOJO> pedidosPOJOS, Context c,boolean temPESO,boolean temTesteDesconto,boolean temCalculoFLEX,boolean testeExportacao , MyAdapterListenerPedidos listener, MyAdapterListenerPedidosOnlong listenerOnLong,MyAdapterEnviar listenerEnviar) {
        CLASSE = pedidosPOJOS;
        context = c;
        temPeso = temPESO;
        utilizaTesteDesconto = temTesteDesconto;
        temCalculoFlex = temCalculoFLEX;
        testesExportacao = testeExportacao;
        onClickListener = listener;
        onLongClickListener = listenerOnLong;
        onEnviarListener = listenerEnviar;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_pedidos_realizados, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Even and odd positions get alternating colours, and an open order overrides the colour
        // just below.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        mydb = DbHelper.getInstance(context);
        // Later steps read from this item, and the click listener captures it to change its
        // parameters.
        final PedidosRealizadosPOJO classeSELECT = CLASSE.get(position);

        //region Pedido em aberto
        if (classeSELECT.getmDataFechamento().equals("NAO")){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vermelhoFundoInicial));
        }
        //endregion

        holder.codigo.setText(classeSELECT.getmCodigo());
        holder.data.setText(classeSELECT.getmData());
        holder.cliente.setText(classeSELECT.getmCliente());
        holder.tipo.setText(classeSELECT.getmTipo());
        holder.valor.setText(classeSELECT.getmValorTotal());
        holder.peso.setText(classeSELECT.getmPeso());
        holder.parametroExportacao.setVisibility(View.GONE);
        holder.parametroDesconto.setVisibility(View.GONE);

        // Padding means charAt(0) and charAt(1) cannot go out of range when the stored parameters
        // are short or empty; a padded position reads '0', which counts as "not S" for export and
        // "not N" for discount.
        String parametros = classeSELECT.getmParametros()+"00000000000000";

        //region Parametros

        holder.parametroExportacao.setVisibility(View.VISIBLE);

        // When export testing is off, the label keeps whatever text and click listener the
        // recycled view already had.
        if (testesExportacao) {

            // The first parameter character decides the starting state: 'S' shows "Exportar" in
            // green, anything else shows "Não Exportar" in dark red.
            if (parametros.charAt(0) == 'S') {
                enviaExportacao = true;

                holder.parametroExportacao.setText(exportarTrue);
                holder.parametroExportacao.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_verde));
            } else {

                enviaExportacao = false;

                holder.parametroExportacao.setText(exportarFalse);
                holder.parametroExportacao.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_vermelho_escuro));
            }

            holder.parametroExportacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The state comes from the label's current text rather than from the item, so
                    // repeated taps flip it back and forth.
                    String paramEnvia = holder.parametroExportacao.getText().toString();

                    if (paramEnvia.equalsIgnoreCase(exportarFalse)) {
                        enviaExportacao = true;

                        holder.parametroExportacao.setText(exportarTrue);
                        holder.parametroExportacao.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_verde));

                        mydb.parametroExportacaoCorreto(holder.codigo.getText().toString(),enviaExportacao);
                        // The leading character is the one onBindViewHolder checks at index 0, so
                        // a later rebind shows the state chosen here.
                        classeSELECT.setmParametros("S"+parametros.substring(1, Math.max(1, classeSELECT.getmParametros().length())));

                    } else if (paramEnvia.equalsIgnoreCase(exportarTrue)) {
                        enviaExportacao = false;

                        holder.parametroExportacao.setText(exportarFalse);
                        holder.parametroExportacao.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_vermelho_escuro));

                        mydb.parametroExportacaoCorreto(holder.codigo.getText().toString(),enviaExportacao);
                        classeSELECT.setmParametros("N"+parametros.substring(1, Math.max(1, classeSELECT.getmParametros().length())));
                    }

                    // Runs after every tap, even if the label matched neither text.
                    onEnviarListener.cliqueEnviar();
                }
            });
        }

        // This overrides the VISIBLE set above: the export toggle shows only for orders whose
        // mDataFechamento is "NAO".
        if (classeSELECT.getmDataFechamento().equals("NAO")){
            holder.parametroExportacao.setVisibility(View.VISIBLE);
        }else{
            holder.parametroExportacao.setVisibility(View.GONE);
        }

        if (utilizaTesteDesconto){

            // The discount badge appears only when the second parameter character is 'N'; for
            // example, "SN…" shows it and "SS…" does not.
            if (parametros.charAt(1)=='N'){
                holder.parametroDesconto.setVisibility(View.VISIBLE);
            }
        }

        if (temCalculoFlex){

            BancoDeFuncoes bf = new BancoDeFuncoes();

            String valorFlex = classeSELECT.getmValorFlex();

            // An empty flex value is shown as a formatted zero instead of a blank.
            if(valorFlex.equals("")){

                valorFlex = bf.formataPreco("0");
            }

            // Positive values get a green background and negative ones red; a value of exactly
            // zero gets the view's original background back.
            if (bf.valorMaiorPSi(valorFlex,"0")){
                holder.valorFlex.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_verde));

            }else if (bf.valorMenorPSi(valorFlex,"0")){
                holder.valorFlex.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_vermelho_escuro));

            }else{
                holder.valorFlex.setBackground(holder.fundoFlexOriginal);
            }

            holder.valorFlex.setText(valorFlex);

        }
        //endregion

    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    /**
     * Looks up the card's views once; the weight and flex rows are hidden here because the flags
     * are fixed for the adapter's lifetime.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        TextView codigo,data,cliente,tipo,valor,peso,valorFlex,parametroExportacao, parametroDesconto;

        LinearLayout pesoPedido,linearFlex;
        Drawable fundoFlexOriginal;


        ViewHolder(View itemView) {
            super(itemView);

            pesoPedido = itemView.findViewById(R.id.linearLayoutPesoPedido);
            linearFlex = itemView.findViewById(R.id.linearLayoutPedidosFlex);

            cardView = itemView.findViewById(R.id.itemRealizadoCardview);
            codigo = itemView.findViewById(R.id.itemRealizados_Codigo);
            data = itemView.findViewById(R.id.itemRealizados_Data);
            cliente = itemView.findViewById(R.id.itemRealizadosCliente);
            tipo = itemView.findViewById(R.id.itemRealizadosTipo);
            valor = itemView.findViewById(R.id.itemRealizadosValorTotal);
            peso = itemView.findViewById(R.id.itemRealizadosPeso);
            valorFlex = itemView.findViewById(R.id.itemRealizadosFlex);
            fundoFlexOriginal = valorFlex.getBackground();

            parametroExportacao = itemView.findViewById(R.id.itemRealizadosParametroExportacao);
            parametroDesconto = itemView.findViewById(R.id.itemRealizadosParametroDesconto);

            if (!temPeso) {
                pesoPedido.setVisibility(View.GONE);
            }

            if (!temCalculoFlex) {
                linearFlex.setVisibility(View.GONE);
            }

            cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position is read when the click happens, so it stays correct after items
                    // move without a rebind.
                    onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
                }
            });

            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    onLongClickListener.cliqueCardviewLong(v,getAbsoluteAdapterPosition());

                    // Returning true marks the long press as handled.
                    return true;
                }
            });
        }
    }


}
