/*
 * Binds order records to card rows for a RecyclerView. Each card is coloured by row parity, unless
 * field 6 is "0", which makes it red. Fields 1 to 5 fill the text views, and an optional fixed
 * label fills one more. When the flex option is on, a flex value appears with a green or dark red
 * badge. Tapping the order number stores the order's code and type in DbHelper, then opens
 * ProdutosPedido. Card taps and long presses go to the caller's listeners with the row position.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloClientesInterno;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloConsultas.ProdutosPedido;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;

import java.util.List;

public class PedidosInternoAdapter extends RecyclerView.Adapter<PedidosInternoAdapter.ViewHolder> {

        /**
         * Caller's list, read here without being changed. The caller must notify the adapter after
         * changing it.
         */
        private final List<PedidosPOJO> CLASSE;
        private final Context context;
        /**
         * Fixed for the adapter's lifetime, so every row either shows or hides the flex area.
         */
        private final boolean temCalculoFlex;
        /**
         * Label written into every row when not empty.
         */
        private final String textoCampo;
        private final MyAdapterListenerPedidos onClickListener;
        private final MyAdapterListenerPedidosOnlong onLongClickListener;
        BancoDeFuncoes bf = new BancoDeFuncoes();


        public PedidosInternoAdapter(List<PedidosPOJO> pedidosPOJOS, Context context,boolean temCalculoFLEX,String textoCampo, MyAdapterListenerPedidos listener, MyAdapterListenerPedidosOnlong listenerOnLong) {
                this.CLASSE = pedidosPOJOS;
                this.context=context;
                this.temCalculoFlex=temCalculoFLEX;
                this.textoCampo=textoCampo;
                onClickListener=listener;
                onLongClickListener=listenerOnLong;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_pedidos_interno, parent, false);
                return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


                // Alternates colours by position: 0 gray, 1 blue, 2 gray, and so on.
                if (holder.getAbsoluteAdapterPosition()%2==0){
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
                } else holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));


                //====================================================================================================================================================
                //CHAMA A CLASSE COM A SELECAO DA LISTA
                //====================================================================================================================================================
                final PedidosPOJO classeSELECT = CLASSE.get(position);


                // Must come after the parity colour so that a "0" in field 6 overrides it with
                // red.
                if (classeSELECT.getmCampo6().equals("0")){
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vermelhoFundoInicial));
                }


                //====================================================================================================================================================
                //SETAM OS VALORES NOS DEVIDOS LOCAIS
                //====================================================================================================================================================
                holder.codigo.setText(classeSELECT.getmCampo1());
                holder.data.setText(classeSELECT.getmCampo2());
                holder.valor.setText(classeSELECT.getmCampo3());
                holder.tipo.setText(classeSELECT.getmCampo4());
                holder.colaborador.setText(classeSELECT.getmCampo5());
                // An empty string leaves the layout's own text in place.
                if (!textoCampo.equalsIgnoreCase("")){
                        holder.textoPersonal.setText(textoCampo);
                }

                if (temCalculoFlex){
                        String valorFlex = classeSELECT.getmCampo9();
                        // Green is set first, so a value equal to zero, which matches neither
                        // branch below, stays green.
                        holder.valorFlex.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_verde));

                        // An empty flex value is replaced by a formatted zero so the comparisons
                        // below have a number to read.
                        if (valorFlex.equals("")) {
                                valorFlex=bf.formataPreco("0");
                        }

                        if (bf.valorMaiorPSi(valorFlex,"0")){
                                holder.valorFlex.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_verde));
                        }else if (bf.valorMenorPSi(valorFlex,"0")){
                                holder.valorFlex.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_vermelho_escuro));
                        }
                        // Shown only in flex mode. Without flex the layout's default visibility
                        // applies.
                        holder.linearLayoutFlex.setVisibility(View.VISIBLE);
                        holder.valorFlex.setText(valorFlex);


                }

                // Saves the trimmed order code (field 1) and type (field 4) under keys taken from
                // string resources. Then it starts ProdutosPedido from the adapter's context.
                holder.documento.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                DbHelper mydb=DbHelper.getInstance(context);
                                mydb.salvaValor(context.getString(R.string.PedidoControle),classeSELECT.getmCampo1().trim());
                                mydb.salvaValor(context.getString(R.string.TipoDescricao),classeSELECT.getmCampo4().trim());
                                //ABRE A ACTIVITY DOS PRODUTOS
                                Intent i = new Intent(context, ProdutosPedido.class);
                                context.startActivity(i);
                        }
                });

        }

        @Override
        public int getItemCount() {
                // Row count follows the caller's list directly.
                return CLASSE.size();
        }

        /**
         * Receives the card that was tapped and its position.
         */
        public interface MyAdapterListenerPedidos {
                void cliqueCardview(View v, int position);
        }

        /**
         * Same as the tap listener, but for a long press.
         */
        public interface MyAdapterListenerPedidosOnlong {
                void cliqueCardviewLong(View v, int position);
        }

        class ViewHolder extends RecyclerView.ViewHolder{

                TextView codigo,data,valor,tipo,colaborador,textoPersonal,valorFlex,documento;
                LinearLayout linearLayoutFlex;
                /**
                 * Root card of the row. It receives the background colour and both click
                 * listeners.
                 */
                private final CardView cardView;

                ViewHolder(View itemView){

                        super(itemView);

                        cardView = itemView.findViewById(R.id.itemPedidosIntCardview);

                        codigo=itemView.findViewById(R.id.listaPedidosInt_Codigo);
                        data=itemView.findViewById(R.id.listaPedidosInt_Data);
                        valor=itemView.findViewById(R.id.listaPedidosInt_ValorTotal);
                        valorFlex=itemView.findViewById(R.id.listaPedidosInt_ValorFlex);
                        tipo=itemView.findViewById(R.id.listaPedidosInt_Tipo);
                        textoPersonal=itemView.findViewById(R.id.listaPedidosInt_TextoCampo);
                        colaborador=itemView.findViewById(R.id.listaPedidosInt_Colaborador);
                        documento=itemView.findViewById(R.id.listaPedidosInt_Pedido);
                        linearLayoutFlex = itemView.findViewById(R.id.listaPedidosIntLayoutFlex);

                        // Registered once per holder. The position is read when the tap happens,
                        // so it stays correct after rows move.
                        cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        onClickListener.cliqueCardview(v, getAbsoluteAdapterPosition());
                                }
                        });
                        cardView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                        onLongClickListener.cliqueCardviewLong(v, getAbsoluteAdapterPosition());
                                        // Returning true consumes the long press, so the normal
                                        // tap listener does not also fire.
                                        return true;

                                }
                        });

                }
        }
}
